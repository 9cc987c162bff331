/*
 * MIDlet entry point that creates the game screen once, shows it on start, and on pause remembers
 * whichever screen is current so a resume shows it again. Static instance and engine fields let
 * other code reach the app and the game.
 */
package com.dravizo.www.gobang;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameEngine;
import unnamed.GameScreen;

public class Ink_GobangMidlet extends MIDlet {
    private Displayable currentScreen;
    public static Ink_GobangMidlet instance;

    public Ink_GobangMidlet() {
        currentScreen = new GameScreen(this, currentScreen);
        instance = this;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }

    public void pauseApp() {
        currentScreen = Display.getDisplay(this).getCurrent();
    }

    public void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(currentScreen);
    }

    /**
     * The static engine field must be assigned first. Waits one second, takes back and
     * reinitialises the game, then destroys the app; any exception is only printed.
     */
    public static void exitGame() {
        try {
            Thread.sleep(1000);
            engine.game.takeBack();
            engine.game.initBoard();
            instance.destroyApp(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static GameEngine engine;

}
