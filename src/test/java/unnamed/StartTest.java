package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dravizo.www.gobang.Ink_GobangMidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class StartTest extends MidletTest {

    @Test
    public void startsAtTheMenuWhoseMarkMovesAndWhoseExitClosesTheMidlet() {
        assertEquals(MENU, engine.screen);
        Ink_GobangMidlet midlet = Ink_GobangMidlet.instance;
        press(key(Canvas.UP), OK);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
