/*
 * Runs the player's boat, fishing line and companion sprite. update advances a per-state machine
 * each tick, paint draws according to the same state, and the key handlers set flags that update
 * turns into movement. Horizontal motion goes through scrollLeft and scrollRight, which either
 * move the boat on screen or scroll the shared GameScene; the boat, anchor and line end move
 * together. hookStage drives the hook's depth. Its sideways sway comes from moveDirection while a
 * key is held and from swayTable after release. Many GameScene fields (handFrame, dropping,
 * shaking, scrollX, fastMove, moveKeyDown) are read and written here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FishingScene {
    private int frameCounter = 0;
    private long lastSwitchTime = 0L;
    private long currentTime = 0L;
    private long elapsedTime = 0L;
    int bobOffsetY = 0;
    private int blinkPhase = 1;
    /**
     * Static, so every instance shares it; it selects the boat image and the catch threshold, and
     * must stay within 0–2 for catchThresholds.
     */
    public static int boatIndex = 0;
    private GameScene world = null;
    AnimatedSprite heroSprite = null;
    private AnimatedSprite girlSprite = null;
    /**
     * 0 draws nothing and 1 is normal play; 2 and 6–8 are timed pauses that return to 1, 4 is the
     * companion's catch handoff and 5 the mine celebration; 3 has no update case and lets the boat
     * move without dragging the line end.
     */
    int state = 0;
    /**
     * Top speed in pixels per tick for key-driven movement, and the start of the glide countdown
     * in pullTimer.
     */
    private int maxPullFrames = 0;
    private int pullTimer = 0;
    private int pullCounter = 0;
    private int girlX = 26;
    private int girlY = 122;
    int boatX = 0;
    int boatY = 0;
    int lineEndX = 0;
    int lineEndY = 0;
    private int restY = 0;
    private int lowerLimitY = 0;
    int anchorX = 0;
    int anchorY = 0;
    int hookSwing = 20;
    int swayRange = 10;
    private int hookOffsetX = 44;
    private int lineLength = 60;
    int hookStage = 0;
    private Image hookImage = null;
    Image boatImage = null;
    private Image handImage = null;
    boolean leftPressed = false;
    boolean rightPressed = false;
    /**
     * Set by a left or right press; update ramps pullCounter while they are set and clears them at
     * full speed.
     */
    private boolean dropping = false;
    private boolean reeling = false;
    /**
     * Set on release; update then runs a decelerating glide counted down by pullTimer.
     */
    private boolean pullingLeft = false;
    private boolean pullingRight = false;
    /**
     * Set when the same key is pressed again during its glide; this keeps full-speed movement
     * going after the glide.
     */
    private boolean holdingLeft = false;
    private boolean holdingUp = false;
    boolean caught = false;
    boolean celebrating = false;
    /**
     * Counts 150 ms bob toggles during a celebration, 0 to 7.
     */
    int celebrateFrame = 0;
    /**
     * Nonzero while a catch is pending; counts ticks in state 4.
     */
    private int catchTimer = 0;
    /**
     * Counted up by advanceCatch to the boat's threshold, then down during state 4.
     */
    private int catchCounter = 0;
    /**
     * Indexed by boatIndex: the count that advanceCatch must exceed before a catch completes.
     */
    private int[] catchThresholds = new int[]{10, 14, 18};
    private int pathIndex = 0;
    /**
     * -1 while the left key is held, -2 while the right key is held, 0 otherwise.
     */
    private int moveDirection = 0;
    /**
     * -1 or -2 after a left or right release, which selects swayTable row 0 or 1.
     */
    private int moveMode = 0;
    // Horizontal hook offsets applied frame by frame after a left (0) or right (1) release
    private int[][] swayTable = new int[][]{
            {10, 8, 6, 4, 2, 0, -2, -4, -6, -8, -6, -4, -2, 0, 2, 4, 6, 4, 2, 0, -2, -4, -2, 0, 2, 0},
            {-10, -8, -6, -4, -2, 0, 2, 4, 6, 8, 6, 4, 2, 0, -2, -4, -6, -4, -2, 0, 2, 4, 2, 0, -2, 0}};
    /**
     * Hand positions relative to the boat for handFrame 10–14 in state 4.
     */
    private int[][] hookPoints = new int[][]{{-12, -44}, {-32, -48}, {-52, -52}, {-72, -48}, {-92, -44}};
    private int minBoatX = 0;
    private int maxBoatX = 0;
    int[] swayOffsets = new int[]{-4, 10, 8, 8};
    int idleFrames = 0;
    /**
     * 0 when idle; counts 1–10 during the blink that follows a timed pause.
     */
    private int shakeTimer = 0;
    private int flashFrame = 0;

    public FishingScene(GameScene scene, int x, int y) {
        int[] swayPattern = {4, 12, 1, 5, 1, 17};
        this.world = scene;
        this.maxPullFrames = 4;
        this.pullTimer = this.maxPullFrames;
        // The boat image must be loaded before its width is read below.
        loadBoatImage();
        GameUtils.loadImage("/game/shuibo.png");
        this.handImage = GameUtils.loadImage("/game/fishHandup.png");
        this.hookImage = GameUtils.loadImage("/game/hook.png");
        this.idleFrames = 0;
        this.shakeTimer = 0;
        // boatX and boatY must be set before resetHookPosition, which derives the hook and anchor
        // from them.
        this.boatX = ScreenSize.centerX;
        this.boatY = 140;
        this.pullingRight = false;
        this.pullingLeft = false;
        this.caught = false;
        resetHookPosition();
        int halfBoatWidth = this.boatImage.getWidth() >> 1;
        // The left stop for the boat in scrollLeft.
        this.minBoatX = 72;
        this.maxBoatX = ScreenSize.screenWidth - halfBoatWidth - 20;
        this.heroSprite = new AnimatedSprite("/game/hero.sprite", "/game/hero.png");
        this.girlSprite = new AnimatedSprite("/game/xiaoLongNv.sprite", "/game/xiaoLongNv.png");
        this.lastSwitchTime = System.currentTimeMillis();
        this.pathIndex = 0;
        this.moveDirection = 0;
        this.celebrating = false;
        this.celebrateFrame = 0;
        this.catchTimer = 0;
        this.catchCounter = 0;
        this.state = 1;
    }

    /**
     * Clearing the field first leaves the previous image unreferenced while the one for the
     * current static boatIndex loads.
     */
    final void loadBoatImage() {
        this.boatImage = null;
        this.boatImage = GameUtils.loadImage("/game/boat" + boatIndex + ".png");
    }

    /**
     * With the starting boat at y 140, the line end rests at 80 and the anchor sits two pixels
     * higher at 78; restY records that rest height, and descents stop at 290.
     */
    final void resetHookPosition() {
        this.lineEndX = this.boatX + this.hookOffsetX;
        this.lineEndY = this.boatY - this.lineLength;
        this.anchorX = this.boatX + this.hookOffsetX;
        this.anchorY = this.boatY - this.lineLength - 2;
        this.restY = this.lineEndY;
        this.lowerLimitY = 290;
        this.hookStage = 0;
    }

    final void paint(Graphics g) {
        switch (this.state) {
            case 0:
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Offset by the world scroll, so the companion moves with the background rather
                // than with the boat.
                this.girlSprite.paint(g, this.girlX + this.world.scrollX, this.girlY);
                // While recovering from a hit the boat blinks on every other frame
                if (this.state != 1 || this.shakeTimer <= 1 || this.shakeTimer % 2 != 0) {
                    // Anchor 33 (HCENTER | BOTTOM) stands the boat on boatY, and bobOffsetY adds
                    // the bobbing set in update.
                    g.drawImage(this.boatImage, this.boatX, this.boatY + this.bobOffsetY, 33);
                    this.heroSprite.paint(g, this.boatX, (this.boatY - 22) + this.bobOffsetY);
                    if (this.state != 5) {
                        // 0xFFFFFF, a white line from the anchor to just below the hook.
                        g.setColor(16777215);
                        g.drawLine(this.anchorX, this.anchorY, this.lineEndX, this.lineEndY + 10);
                    }

                    // The hook is hidden once it carries something (hookStage 3) and in states
                    // 3–6.
                    if (this.hookStage < 3 && (this.state == 1 || this.state == 7 || this.state == 2 || this.state == 8)) {
                        g.drawImage(this.hookImage, this.lineEndX, this.lineEndY + this.bobOffsetY, 17);
                    }

                    if (this.state == 5 && this.celebrating) {
                        // Draws frame flashFrame of a 58×54 strip, centered on the boat.
                        GameUtils.drawClippedImageH(g, this.world.uiImages[10], this.flashFrame, 58, 54, this.boatX - 29, 170);
                    }

                    // handFrame runs 10–14 here, so handFrame - 10 indexes the five hookPoints;
                    // the return skips the second hand drawing below.
                    if (this.state == 4 && this.world.handFrame > 0) {
                        this.drawHandAndHook(g, this.boatX + this.hookPoints[this.world.handFrame - 10][0], this.boatY + this.hookPoints[this.world.handFrame - 10][1]);
                        return;
                    }

                    // Outside state 4 the hand slides 20 px left per frame from the line end;
                    // drawHandAndHook draws nothing when handFrame is 0.
                    this.drawHandAndHook(g, this.lineEndX - (this.world.handFrame - 10) * 20, this.lineEndY);
                }
            default:
        }
    }

    final void update() {
        this.currentTime = System.currentTimeMillis();
        this.elapsedTime = this.currentTime - this.lastSwitchTime;
        // Measured in wall-clock time, so the bob toggles every 150 ms whatever the tick rate.
        if (this.elapsedTime >= 150L) {
            // Toggles between 0 and 1: from 1 it becomes 2, which exceeds 1 and gives 0; from 0 it
            // becomes 1, which does not, and gives 1.
            this.blinkPhase = ++this.blinkPhase > 1 ? 0 : 1;
            if (this.blinkPhase == 1) {
                // While celebrating, each toggle also counts a celebration frame and bobs harder
                // (4 and -2 instead of 1 and 0); endCelebrate ends it after eight toggles, about
                // 1.2 s.
                if (this.celebrating) {
                    endCelebrate();
                    this.bobOffsetY = 4;
                } else {
                    this.bobOffsetY = 1;
                }
            } else if (this.celebrating) {
                endCelebrate();
                this.bobOffsetY = -2;
            } else {
                this.bobOffsetY = 0;
            }

            this.lastSwitchTime = System.currentTimeMillis();
        }

        switch (this.state) {
            case 1:
                // The blink counts from 1 to 10, then the hook snaps back to rest; the return
                // skips animation, movement and the frame counter until it ends.
                if (this.shakeTimer > 0) {
                    ++this.shakeTimer;
                    if (this.shakeTimer > 10) {
                        this.shakeTimer = 0;
                        this.lineEndY = this.restY;
                        this.hookStage = 0;
                    }

                    return;
                }

                this.girlSprite.nextFrame();
                // A descent at 8 px per tick from rest at 80 to the limit at 290 takes 27 ticks,
                // after which the hook rises on its own.
                if (this.hookStage == 1) {
                    this.lineEndY += 8;
                    if (this.lineEndY >= this.lowerLimitY) {
                        this.hookStage = 2;
                    }
                } else if (this.hookStage == 2) {
                    this.lineEndY -= 8;
                    if (this.lineEndY <= this.restY) {
                        this.heroSprite.setAction((byte) 2);
                        this.lineEndY = this.restY;
                        this.hookStage = 0;
                    }
                } else if (this.hookStage == 3) {
                    this.lineEndY -= 8;
                    if (this.lineEndY <= this.restY) {
                        if (this.caught) {
                            this.heroSprite.setAction((byte) 1);
                        }

                        if (this.world.shellState == 3) {
                            this.world.shellState = 2;
                            GameScene.coins = GameScene.coins + 30;
                            this.world.dropping = false;
                        }

                        this.lineEndY = this.restY;
                        this.hookStage = 0;
                    }
                }

                // Actions 1 and 2 play once and fall back to action 0 on their last frame.
                if (this.heroSprite.getAction() == 1) {
                    this.heroSprite.nextFrame();
                    if (this.heroSprite.getFrame() == this.heroSprite.getFrameCount(1) - 1) {
                        this.heroSprite.setAction((byte) 0);
                    }
                } else if (this.heroSprite.getAction() == 2) {
                    this.heroSprite.nextFrame();
                    if (this.heroSprite.getFrame() == this.heroSprite.getFrameCount(2) - 1) {
                        this.heroSprite.setAction((byte) 0);
                    }
                }

                // The glide after a left release counts pullTimer down from 4, giving steps of 3,
                // 2, 1 and 0 px; break skips the hook sway code below until the glide ends.
                if (this.pullingLeft) {
                    --this.pullTimer;
                    if (this.pullTimer <= 0) {
                        this.pullingLeft = false;
                    }

                    scrollLeft(this.pullTimer);
                    break;
                } else if (this.pullingRight) {
                    --this.pullTimer;
                    if (this.pullTimer <= 0) {
                        this.pullingRight = false;
                    }

                    scrollRight(this.pullTimer);
                    break;
                } else if (!this.leftPressed && !this.dropping && !this.holdingLeft) {
                    // Moving right, a fresh press ramps pullCounter by one per tick up to
                    // maxPullFrames and then holds that speed; the left ramp below shares
                    // pullCounter.
                    if (this.rightPressed || this.reeling || this.holdingUp) {
                        if (this.reeling) {
                            ++this.pullCounter;
                            if (this.pullCounter >= this.maxPullFrames) {
                                this.pullCounter = this.maxPullFrames;
                                this.reeling = false;
                            }

                            scrollRight(this.pullCounter);
                        } else {
                            scrollRight(this.maxPullFrames);
                        }
                    }
                } else if (this.dropping) {
                    ++this.pullCounter;
                    if (this.pullCounter >= this.maxPullFrames) {
                        this.pullCounter = this.maxPullFrames;
                        this.dropping = false;
                    }

                    scrollLeft(this.pullCounter);
                } else {
                    scrollLeft(this.maxPullFrames);
                }

                // Sway applies only while the hook hangs more than 12 px below the anchor (larger
                // y is lower) and is descending or rising.
                if (this.lineEndY > this.anchorY + 12) {
                    if (this.hookStage == 1 || this.hookStage == 2) {
                        // While the left key is held the hook trails right by 5 px per tick, up to
                        // 16 px from the anchor; the right key mirrors this.
                        if (this.moveDirection == -1) {
                            if (this.lineEndX < this.anchorX + 16) {
                                this.lineEndX += 5;
                            }
                        } else if (this.moveDirection == -2) {
                            if (this.lineEndX > this.anchorX - 16) {
                                this.lineEndX -= 5;
                            }
                        } else if (this.moveMode == -1) {
                            this.lineEndX = this.anchorX + this.swayTable[0][this.pathIndex];
                            this.pathIndex = ++this.pathIndex > this.swayTable[0].length - 1 ? this.swayTable[0].length - 1 : this.pathIndex;
                        } else if (this.moveMode == -2) {
                            this.lineEndX = this.anchorX + this.swayTable[1][this.pathIndex];
                            this.pathIndex = ++this.pathIndex > this.swayTable[0].length - 1 ? this.swayTable[0].length - 1 : this.pathIndex;
                        }
                    }
                } else if (this.lineEndY > this.anchorY + 4 && this.lineEndY <= this.anchorY + 12 && this.hookStage == 2) {
                    if (this.lineEndX > this.anchorX) {
                        this.lineEndX -= 5;
                    } else if (this.lineEndX < this.anchorX) {
                        this.lineEndX += 5;
                    }
                } else {
                    this.moveDirection = 0;
                    this.moveMode = 0;
                    this.pathIndex = 0;
                    this.lineEndX = this.anchorX;
                }
                break;
            // After 60 ticks play resumes through the shakeTimer blink, and the world's dropping
            // and shaking flags clear.
            case 2:
                this.heroSprite.nextFrame();
                ++this.idleFrames;
                if (this.idleFrames >= 60) {
                    this.shakeTimer = 1;
                    this.idleFrames = 0;
                    this.state = 1;
                    this.world.dropping = false;
                    this.world.shaking = false;
                    this.heroSprite.setAction((byte) 0);
                }
                break;
            // The companion's action 2 starts on the second tick. catchCounter, left at the boat's
            // threshold by advanceCatch or finishCatch, then counts down once per tick, so boat 0
            // gives 10 ticks before play resumes.
            case 4:
                ++this.catchTimer;
                if (this.catchTimer == 2) {
                    this.girlSprite.setAction((byte) 2);
                } else if (this.catchTimer > 2) {
                    this.girlSprite.nextFrame();
                    --this.catchCounter;
                    if (this.catchCounter <= 0) {
                        this.girlSprite.setAction((byte) 0);
                        this.catchTimer = 0;
                        this.catchCounter = 0;
                        this.world.handFrame = 0;
                        this.state = 1;
                    }
                }
                break;
            // Before celebrating, the hero's mine action plays to its last frame and action 8
            // starts the celebration; during it flashFrame climbs to 4 and holds there.
            case 5:
                if (this.celebrating) {
                    ++this.flashFrame;
                    if (this.flashFrame > 3) {
                        this.flashFrame = 4;
                    }
                } else {
                    this.heroSprite.nextFrame();
                    if (this.heroSprite.getFrame() == this.heroSprite.getCurrentFrameCount() - 1) {
                        this.heroSprite.setAction((byte) 8);
                        this.celebrateFrame = 0;
                        this.flashFrame = 0;
                        this.celebrating = true;
                    }
                }
                break;
            // After 40 ticks the hit monster gets state 8 and play resumes with a blink.
            case 6:
                this.heroSprite.nextFrame();
                ++this.idleFrames;
                if (this.idleFrames >= 40) {
                    this.heroSprite.setAction((byte) 0);
                    this.shakeTimer = 1;
                    this.idleFrames = 0;
                    this.world.setMonsterState(this.world.hitMonsterIndex, 8);
                    this.hookStage = 0;
                    this.world.shaking = false;
                    this.world.dropping = false;
                    this.state = 1;
                }
                break;
            // After 60 ticks the hit monster is hidden, its value zeroed and its state set to 0.
            case 7:
                ++this.idleFrames;
                if (this.idleFrames >= 60) {
                    this.shakeTimer = 1;
                    this.idleFrames = 0;
                    this.hookStage = 0;
                    this.state = 1;
                    this.world.monsters[this.world.hitMonsterIndex].visible = false;
                    this.world.monsters[this.world.hitMonsterIndex].value = 0;
                    this.world.setMonsterState(this.world.hitMonsterIndex, 0);
                    this.world.dropping = false;
                }
                break;
            // After 40 ticks the hit monster gets state 7; unlike states 2, 6 and 7, no blink
            // follows.
            case 8:
                ++this.idleFrames;
                if (this.idleFrames >= 40) {
                    this.idleFrames = 0;
                    this.world.setMonsterState(this.world.hitMonsterIndex, 7);
                    this.hookStage = 0;
                    this.state = 1;
                    this.world.dropping = false;
                }
        }

        // Wraps after 100000 so the counter stays bounded.
        ++this.frameCounter;
        if (this.frameCounter > 100000) {
            this.frameCounter = 0;
        }

    }

    /**
     * Only state 1 reacts to presses; every other state ignores them.
     */
    final void onKeyPressed(int key) {
        switch (this.state) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            default:
                break;
            case 1:
                switch (key) {
                    // Toggles the hook between descending and rising; this is ignored while a
                    // catch is pending or the hook carries something.
                    case -5:
                    case -2:
                        if (this.catchTimer <= 0 && this.hookStage != 3) {
                            if (this.hookStage == 1) {
                                this.hookStage = 2;
                            } else {
                                this.hookStage = 1;
                            }
                        }
                        break;
                    case -4:
                        // A press during the right glide only sets holdingUp, which keeps
                        // full-speed right movement going once the glide ends.
                        if (this.pullingRight) {
                            this.holdingUp = true;
                            return;
                        }

                        this.rightPressed = true;
                        // reeling starts the ramp in update, and moveDirection -2 makes the hook
                        // trail to the left.
                        this.reeling = true;
                        this.moveDirection = -2;
                        this.moveMode = 0;
                        this.world.moveKeyDown = true;
                        break;
                    case -3:
                        if (this.pullingLeft) {
                            this.holdingLeft = true;
                            return;
                        }

                        this.leftPressed = true;
                        this.dropping = true;
                        this.moveDirection = -1;
                        this.moveMode = 0;
                        this.world.moveKeyDown = true;
                    case -1:
                        break;
                    // Key 42 is '*' (Canvas.KEY_STAR): it spends one mine and starts the state 5
                    // celebration from a reset hook.
                    case 42:
                        if (this.hookStage != 3 && GameState.mines > 0) {
                            GameState.mines--;
                            this.heroSprite.setAction((byte) 7);
                            resetHookPosition();
                            this.state = 5;
                        }
                }
        }
    }

    /**
     * Releases are handled in every state, so letting go of a key during a timed pause still
     * queues a glide for state 1.
     */
    final void onKeyReleased(int key) {
        switch (key) {
            case -4:
                this.rightPressed = false;
                this.holdingUp = false;
                // Starts the 4-tick glide in update and selects swayTable row 1 for the hook once
                // the glide ends.
                this.pullTimer = this.maxPullFrames;
                this.pullingRight = true;
                this.moveDirection = 0;
                this.moveMode = -2;
                this.world.moveKeyDown = false;
                break;
            case -3:
                this.leftPressed = false;
                this.holdingLeft = false;
                this.pullTimer = this.maxPullFrames;
                this.pullingLeft = true;
                this.moveDirection = 0;
                this.moveMode = -1;
                this.world.moveKeyDown = false;
                return;
            case -2:
                return;
            case -1:
                return;
        }

    }

    /**
     * Blinks the catch banner while a catch is pending by skipping it whenever frameTick is a
     * multiple of 20.
     */
    final void paintCatchText(Graphics g) {
        if (this.catchTimer > 0) {
            if (this.world.frameTick % 20 > 0) {
                g.drawImage(this.world.uiImages[12], ScreenSize.centerX, ScreenSize.centerY, 17);
            }

        }
    }

    /**
     * Advances handFrame on each paint: past 14 it loops back to 10 while in state 4, otherwise it
     * drops to 0 and the hand disappears.
     */
    private void drawHandAndHook(Graphics g, int x, int y) {
        if (this.world.handFrame > 0) {
            GameUtils.drawClippedImageH(g, this.handImage, this.world.handFrame - 10, 22, 21, x, y);
            ++this.world.handFrame;
            if (this.world.handFrame > 14) {
                if (this.state == 4) {
                    this.world.handFrame = 10;
                } else {
                    this.world.handFrame = 0;
                }
            }
        }

    }

    /**
     * Works in three zones. Left of screen center the boat moves. In the band from center to
     * center + step the world scrolls instead, unless scrollX is already 0. Right of that band the
     * boat moves back toward center.
     */
    final void scrollLeft(int step) {
        if (this.boatX < ScreenSize.centerX) {
            this.boatX -= step;
            this.anchorX -= step;
            // Moving the boat never counts as fast scrolling.
            this.world.fastMove = false;
            // In state 3 the line end stays put while the boat and anchor move.
            if (this.state != 3) {
                this.lineEndX -= step;
            }

            // At the left stop, 72, the anchor snaps to the boat; in state 3 this raises endFlag,
            // and with a pending catch it begins the state 4 handoff.
            if (this.boatX <= this.minBoatX) {
                this.boatX = this.minBoatX;
                this.anchorX = this.boatX + this.hookOffsetX;
                if (this.state == 3) {
                    this.world.endFlag = true;
                    this.anchorX += this.hookSwing;
                    return;
                }

                if (this.catchTimer > 0) {
                    this.girlSprite.setAction((byte) 1);
                    this.world.handFrame = 10;
                    this.state = 4;
                }

                this.lineEndX = this.boatX + this.hookOffsetX;
            }
        } else if (this.boatX >= ScreenSize.centerX && this.boatX <= ScreenSize.centerX + step) {
            if (this.world.scrollX == 0) {
                this.world.fastMove = false;
                this.boatX -= step;
                this.anchorX -= step;
                if (this.state != 3) {
                    this.lineEndX -= step;
                }
            } else {
                // fastMove is set only while a move key is down, so glides after release scroll
                // without it.
                if (this.world.moveKeyDown) {
                    this.world.fastMove = true;
                } else {
                    this.world.fastMove = false;
                }

                // scrollX is zero or negative; scrolling left raises it toward 0, where it is
                // clamped.
                this.world.scrollX += step;
                if (this.world.scrollX >= 0) {
                    this.world.fastMove = false;
                    this.world.scrollX = 0;
                }
            }
        } else {
            this.boatX -= step;
            this.anchorX -= step;
            if (this.state != 3) {
                this.lineEndX -= step;
            }
        }

    }

    /**
     * Mirrors scrollLeft. For a boat at centerX, say 120 on a 240 px screen, with step 4, the boat
     * stays centered while scrollX falls toward -scrollLimit. After that the boat moves on its
     * own.
     */
    final void scrollRight(int step) {
        if (this.boatX < ScreenSize.centerX) {
            this.world.fastMove = false;
            if (this.state != 3) {
                this.lineEndX += step;
            }

            this.boatX += step;
            this.anchorX += step;
        } else if (this.boatX >= ScreenSize.centerX && this.boatX <= ScreenSize.centerX + step) {
            this.world.scrollX -= step;
            if (this.world.moveKeyDown) {
                this.world.fastMove = true;
            } else {
                this.world.fastMove = false;
            }

            if (this.world.scrollX <= -this.world.scrollLimit) {
                this.world.fastMove = false;
                this.world.scrollX = -this.world.scrollLimit;
                this.boatX += step;
                this.anchorX += step;
                if (this.state != 3) {
                    this.lineEndX += step;
                }
            }
        } else {
            this.boatX += step;
            this.anchorX += step;
            if (this.state != 3) {
                this.lineEndX += step;
            }

            // On a 240 px screen the right stop is 240 - 8 - 44 = 188, which keeps the line end 8
            // px from the edge.
            int rightLimit = ScreenSize.screenWidth - 8 - this.hookOffsetX;
            if (this.boatX >= rightLimit) {
                this.boatX = rightLimit;
                this.anchorX = this.boatX + this.hookOffsetX;
                if (this.state == 3) {
                    this.anchorX += this.hookSwing;
                    this.world.endFlag = true;
                    return;
                }

                this.lineEndX = rightLimit + this.hookOffsetX;
            }
        }

    }

    /**
     * Called on each bob toggle while celebrating; the eighth call ends the celebration and
     * returns to state 1.
     */
    private void endCelebrate() {
        ++this.celebrateFrame;
        if (this.celebrateFrame > 7) {
            this.celebrating = false;
            this.celebrateFrame = 0;
            this.heroSprite.setAction((byte) 0);
            this.state = 1;
        }

    }

    /**
     * Counts one step of a catch and reports completion once the count exceeds the current boat's
     * threshold. For example, with boatIndex 1 the fifteenth call from 0 returns true, marks the
     * catch pending and pins the counter at 14 for the state 4 countdown.
     */
    final boolean advanceCatch() {
        ++this.catchCounter;
        if (this.catchCounter > this.catchThresholds[boatIndex]) {
            this.catchTimer = 1;
            this.catchCounter = this.catchThresholds[boatIndex];
            return true;
        } else {
            return false;
        }
    }

    /**
     * Completes a catch already at its threshold without counting: it shows message 1 at x 10 with
     * its measured width and marks the catch pending.
     */
    final void finishCatch() {
        if (this.catchCounter >= this.catchThresholds[boatIndex]) {
            this.world.messageIndex = 1;
            this.world.messageX = 10;
            this.world.messageWidth = GameUtils.stringWidth(this.world.messages[this.world.messageIndex]);
            this.catchTimer = 1;
            this.catchCounter = this.catchThresholds[boatIndex];
        }

    }

    /**
     * Drops the sprites, images and scene reference; paint and update dereference them in most
     * states, so the object must not be used afterwards.
     */
    final void release() {
        this.heroSprite.dispose();
        this.girlSprite.dispose();
        this.heroSprite = null;
        this.girlSprite = null;
        this.boatImage = null;
        this.hookImage = null;
        this.handImage = null;
        this.world = null;
    }
}
