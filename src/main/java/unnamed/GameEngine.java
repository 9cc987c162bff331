package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dravizo.www.gobang.Ink_GobangMidlet;

/**
 * Joins the screens: the main menu (3), the challenge board (4) and the Gomoku board (9). Each
 * frame hands the keys pressed since the previous frame to the screen showing; GameScreen then
 * paints that screen through paint.
 */
public final class GameEngine {
    static final byte SCREEN_MENU = 3;
    static final byte SCREEN_GOBANG = 4;
    static final byte SCREEN_GOMOKU = 9;
    private static final String[] MENU_ITEMS = {"挑战：执黑先行", "挑战：电脑先行", "练习：对手 ", "双人对弈", "声音：", "退出"};
    public GameRecord record;
    public SoundPlayer sound;
    public Gobang game;
    public Gomoku gomoku;
    public int enterCount;
    public int cpuState;
    public byte screen;
    private int menuIndex;
    private int keyBits;
    private int pressedBits;
    private long lastSecond;

    public GameEngine() {
        this.cpuState = 1;
        this.record = new GameRecord();
        this.sound = new SoundPlayer();
        this.record.loadProgress();
        this.record.loadEnterCount();
        this.enterCount = this.record.enterCount;
        // exitGame needs a challenge board even when none was played.
        this.game = new Gobang(this, 0);
        this.screen = SCREEN_MENU;
    }

    public final boolean isKeyPressed(int mask) {
        return (this.keyBits & mask) != 0;
    }

    // GameScreen calls this as keys come in; update hands them to the screen at the next frame.
    public final synchronized void pressKey(int bit) {
        this.pressedBits |= bit;
    }

    // Saves the record, then starts the new screen's board with its reset before the first paint.
    public final void setScreen(byte next) {
        this.record.saveProgress();
        this.record.saveEnterCount();
        if (next == SCREEN_GOBANG) {
            this.game.reset();
            this.lastSecond = System.currentTimeMillis();
        } else if (next == SCREEN_GOMOKU) {
            this.gomoku.reset();
        }
        this.screen = next;
    }

    public final void update() {
        synchronized(this) {
            this.keyBits = this.pressedBits;
            this.pressedBits = 0;
        }
        if (this.screen == SCREEN_MENU) {
            this.handleMenu();
        } else if (this.screen == SCREEN_GOBANG) {
            // The challenge clock drops once a second while the game is on and no pause menu is
            // open. At 0 the player loses on time: the computer is side 2 unless it opened.
            long now = System.currentTimeMillis();
            if (now - this.lastSecond >= 1000) {
                this.lastSecond = now;
                if (this.game.gameState == 0 && this.game.menuIndex == -1) {
                    --this.game.timeLeft;
                    if (this.game.isTimeUp()) {
                        this.game.gameState = this.game.sideMode == 0 ? 2 : 1;
                        this.game.settleScore();
                    }
                }
            }
            this.game.handleInput();
        } else {
            this.gomoku.handleInput();
        }
    }

    public final void paint(Graphics graphics) {
        if (this.screen == SCREEN_MENU) {
            this.drawMenu(graphics);
        } else if (this.screen == SCREEN_GOBANG) {
            this.game.draw(graphics);
        } else {
            this.gomoku.paint(graphics);
        }
    }

    private void handleMenu() {
        if (this.isKeyPressed(1025)) {
            this.menuIndex = (this.menuIndex - 1 + MENU_ITEMS.length) % MENU_ITEMS.length;
        } else if (this.isKeyPressed(65538)) {
            this.menuIndex = (this.menuIndex + 1) % MENU_ITEMS.length;
        } else if (this.menuIndex == 2 && this.isKeyPressed(4100) && this.cpuState > 1) {
            --this.cpuState;
        } else if (this.menuIndex == 2 && this.isKeyPressed(16392) && this.cpuState < Math.min(this.enterCount, 6)) {
            ++this.cpuState;
        } else if (this.isKeyPressed(8208)) {
            switch(this.menuIndex) {
                case 0:
                case 1:
                    this.game = new Gobang(this, this.menuIndex);
                    this.setScreen(SCREEN_GOBANG);
                    break;
                case 2:
                case 3:
                    this.gomoku = new Gomoku(this, this.menuIndex - 2);
                    this.setScreen(SCREEN_GOMOKU);
                    break;
                case 4:
                    SoundPlayer.enabled = !SoundPlayer.enabled;
                    if (SoundPlayer.enabled) {
                        this.sound.play("/bgmusic1.mid", -1);
                    } else {
                        this.sound.stop();
                    }
                    break;
                default:
                    Ink_GobangMidlet.exitGame();
            }
        }
    }

    // Drawn in the style of the boards' exit prompts: white text on black, a mark before the
    // chosen entry.
    private void drawMenu(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.setFont(Assets.menuFont);
        for(int i = 0; i < MENU_ITEMS.length; ++i) {
            String item = MENU_ITEMS[i];
            if (i == 2) {
                item += "< " + this.cpuState + " >";
            } else if (i == 4) {
                item += SoundPlayer.enabled ? "开" : "关";
            }
            int y = 70 + 30 * i;
            graphics.drawString(item, 120, y, Graphics.TOP | Graphics.HCENTER);
            if (i == this.menuIndex) {
                graphics.drawString(">", 20, y, 0);
            }
        }
    }

    public static void drawNumber(Graphics graphics, int value, int x, int y) {
        graphics.setColor(16777215);
        graphics.setFont(Assets.boardFont);
        graphics.drawString(String.valueOf(value), x, y, 0);
    }
}
