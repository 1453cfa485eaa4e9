/*
 * Runs one gameplay screen in which a BMX rider crosses a stage of ground segments and obstacles,
 * with an ad banner that slides in and out at the top. Each update frame first gives control to
 * whichever overlay panel is active; only when none is does it step the banner state machine,
 * update the visible obstacles, turn touch input into jump and slide presses, and advance the
 * rider in 16.16 fixed point. After that it drives the crash or finish sequence and then draws
 * every layer. The same draw pass runs on every frame, whether or not the game logic ran.
 * startLevel must run before play, because it clamps the level, loads the background, resets the
 * banner and places the player on the ground. The banner fields (state, idle, scrollY, timer,
 * armed) are shared between update, beginSlide, resetLevel, onSlideTrigger and onReleaseSlide.
 */
package com.game.BMX_Boy.gameplay;

import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.Screen;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.level.BmxRider;
import com.game.BMX_Boy.level.Collision;
import com.game.BMX_Boy.level.StageTable;
import com.game.BMX_Boy.ui.HelpOverlay;
import com.game.BMX_Boy.ui.LevelMenu;
import com.game.BMX_Boy.ui.MainMenu;
import com.game.BMX_Boy.ui.ResultPanel;
import com.game.BMX_Boy.ui.ScoreHud;
import com.game.BMX_Boy.ui.StageSelectScreen;
import com.google.ads.a_2;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.ScreenHandler;
import com.dalretec.gbd.graphics.screen.Transition;

import java.util.Calendar;

public final class GameScreen implements Screen, ScreenHandler {
   /**
    * Computed once when the class loads, as four times the value of that call; it is multiplied by
    * each frame's elapsed time to move the banner's top margin in both directions.
    */
   private static int scrollSpeed = 4 * a_2.a.b();
   /**
    * Set to 1 by startLevel while it is setting up and back to 0 when it ends, and to 0 by
    * onFadeInDone; update runs game logic only while this is 0, and onFadeOutDone restarts only
    * when it is 2.
    */
   private int phase;
   /**
    * Banner state: 0 hidden or reset, 1 sliding in or holding, 2 sliding out; any other value is
    * reset on the next update.
    */
   private int state;
   /**
    * Banner top margin in layout pixels; it runs from -adHeight (fully hidden) to 0 (fully shown)
    * while the banner moves.
    */
   private float scrollY;
   public final StageSelectScreen rider;
   public final Scroller world;
   public final Player player;
   private float timer;
   /**
    * True while the banner is not moving; in state 1 it means the banner is fully shown and timer
    * counts the hold time.
    */
   private boolean idle;
   /**
    * Vertical offset handed to hud.draw so the HUD sits below the visible part of the banner; it
    * is never negative.
    */
   private int pixelOffset;
   public int levelIndex;
   public final ScoreHud hud;
   public final ScreenManager screenManager;
   /**
    * Background group (level / 30) that is loaded now; -1 forces the next startLevel to load one.
    */
   private int backgroundIndex;
   public final LevelMenu menu;
   public final ResultPanel crash;
   public final MainMenu finish;
   public final HelpOverlay intro;
   /**
    * Set once the player has started moving or a banner slide has been armed; state 1 moves on to
    * sliding out only after this is true.
    */
   private boolean slideDone;
   /**
    * Latched when the banner reports a new ad outside state 1, and cleared by beginSlide, so each
    * new ad starts at most one slide in.
    */
   private boolean armed;
   /**
    * Adds up elapsed time while armed; every path that clears armed also resets it.
    */
   private float holdTime;
   
   /**
    * One layout object, reused for every banner move; its top margin is overwritten from scrollY
    * each time and then handed to the banner.
    */
   private RelativeLayout.LayoutParams layoutParams;
   

   /**
    * Builds every panel with a back reference to this screen, so they must exist before any
    * update. backgroundIndex starts at -1 so that the first startLevel always loads a background.
    */
   public GameScreen(ScreenManager screenManager) {
      this.rider = new StageSelectScreen(this);
      this.hud = new ScoreHud(this);
      this.menu = new LevelMenu(this);
      this.crash = new ResultPanel(this);
      this.finish = new MainMenu(this);
      this.intro = new HelpOverlay(this);
      this.screenManager = screenManager;
      this.world = new Scroller();
      this.player = new Player(this);
      this.phase = 0;
      this.backgroundIndex = -1;
      
      // Full width and natural height, pinned to the top of the parent; only the margins change
      // later.
      this.layoutParams = new RelativeLayout.LayoutParams(
    		  RelativeLayout.LayoutParams.MATCH_PARENT,
    		  RelativeLayout.LayoutParams.WRAP_CONTENT);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      // Leaves the banner machine in state 0, idle and far above the screen, until startLevel or a
      // new ad starts a slide.
      this.resetState();
   }

   /**
    * Resets only this screen's banner bookkeeping; it does not move the banner itself, and
    * resetLevel adds that step.
    */
   private void resetState() {
      this.idle = true;
      this.state = 0;
      this.scrollY = -1000.0F;
      this.pixelOffset = 0;
      this.timer = 0.0F;
      this.slideDone = false;
      this.armed = false;
      this.holdTime = 0.0F;
   }

   /**
    * Pushes the current scrollY to the banner as its top margin, then works out how far the HUD
    * must move down. For example, with adHeight 50, scrollY -20 and scale 2, the offset is (-20 +
    * 50) * 2 = 60; at scrollY -50 or lower it clamps to 0.
    */
   private void applyOffset() {
      if(GameHost.adBanner != null && GameHost.adBanner.isReady()) {
         
         this.layoutParams.setMargins(GameHost.adBanner.leftMargin, (int)this.scrollY, 0, 0);
    	 
    	 GameHost.adBanner.layoutParams = layoutParams;
 		GameHost.adBanner.refresh();
 		
         this.pixelOffset = (int)((this.scrollY + GameHost.adBanner.adHeight) * GameHost.adBanner.scale);
         if(this.pixelOffset < 0) {
            this.pixelOffset = 0;
         }

      }
   }

   /**
    * Resets the banner bookkeeping and asks the banner to go back to its own offsetY, if a banner
    * exists.
    */
   private void resetLevel() {
      this.resetState();
      if(GameHost.adBanner != null) {
         GameHost.adBanner.setOffset(GameHost.adBanner.offsetY);
      }

   }

   /**
    * Starts a slide in from fully hidden (scrollY = -adHeight), but only if the banner is ready;
    * otherwise nothing changes. Clearing the new-ad flag and armed stops the arming block from
    * starting the same slide again on the next frame.
    */
   private void beginSlide() {
      if(GameHost.adBanner != null && GameHost.adBanner.isReady()) {
         this.idle = false;
         this.state = 1;
         this.scrollY = -GameHost.adBanner.adHeight;
         this.pixelOffset = 0;
         this.timer = 0.0F;
         this.armed = false;
         this.holdTime = 0.0F;
         GameHost.adBanner.setNewAd(false);
         this.layoutParams.setMargins(GameHost.adBanner.leftMargin, (int)this.scrollY, 0, 0);
      	 
    	 GameHost.adBanner.layoutParams = layoutParams;
         GameHost.adBanner.applyLayout(this.layoutParams);
      }
   }

   @Override
   public final void onFadeInDone() {
      this.phase = 0;
   }

   @Override
   public final void update(float delta) {
      int running = 0;
      if(this.phase == 0) {
         // The help overlay updates first, and while hudVisible is set it blocks every other panel
         // and the gameplay.
         this.intro.update();
         if(!this.intro.hudVisible) {
            if(this.rider.active) {
               this.rider.update();
            } else if(this.crash.active) {
               this.crash.update(delta);
            } else if(this.finish.visible) {
               this.finish.update();
            } else if(!this.menu.active) {
               // Only reached when no panel is open; panels take priority in the order of this
               // chain, and the level menu is the last fallback.
               ScreenManager.keyHandler.update();
               float elapsed = this.screenManager.elapsedTime;
               // slides the ad banner in, holds it, then slides it out again
               if(GameHost.adBanner != null && GameHost.adBanner.isReady() && !this.screenManager.transitioning) {
                  // State 1 slides in at scrollSpeed until scrollY reaches 0, then holds while
                  // timer grows; once timer exceeds 10 and slideDone is set, it switches to state
                  // 2. State 2 slides out until scrollY reaches -adHeight, then on the next idle
                  // frame resetLevel returns to state 0.
                  switch(this.state) {
                  case 1:
                     if(this.idle) {
                        // While the banner is shown and idle, the hold only ends once slideDone is
                        // true; until then timer just keeps rising past 10.
                        if(this.timer > 10.0F) {
                           if(this.slideDone) {
                              if(GameHost.adBanner != null && GameHost.adBanner.isReady()) {
                                 this.idle = false;
                                 this.state = 2;
                                 this.timer = 0.0F;
                              }

                              this.armed = false;
                              this.holdTime = 0.0F;
                              GameHost.adBanner.setNewAd(false);
                           }
                           break;
                        }

                        this.timer += elapsed;
                        break;
                     }

                     this.scrollY += (float)scrollSpeed * elapsed;
                     if(this.scrollY >= 0.0F) {
                        this.scrollY = 0.0F;
                        this.idle = true;
                        this.timer = 0.0F;
                     }

                     // Runs on every moving frame, so the banner margin and HUD offset follow
                     // scrollY smoothly.
                     this.applyOffset();
                     break;
                  case 2:
                     if(this.idle) {
                        // The slide out has finished (idle was set when scrollY passed -adHeight),
                        // so the banner and bookkeeping return to state 0.
                        this.resetLevel();
                        break;
                     }

                     this.scrollY -= (float)scrollSpeed * elapsed;
                     if(this.scrollY <= -GameHost.adBanner.adHeight) {
                        this.idle = true;
                        this.timer = 0.0F;
                     }

                     this.applyOffset();
                     break;
                  default:
                     if(this.state != 0) {
                        this.resetLevel();
                     }
                     break;
                  }

                  // When the banner has a new ad outside state 1, armed is latched. The next frame
                  // in which beginSlide succeeds clears it, so only one slide in starts per
                  // arming.
                  if(this.state != 1) {
                     if(!this.armed && GameHost.adBanner.hasNewAd()) {
                        this.armed = true;
                     }

                     if(this.armed) {
                        this.holdTime += elapsed;
                        this.beginSlide();
                        this.slideDone = true;
                     }
                  }
               }

               // Obstacles left of scrollX - 200 are skipped, and the loop stops at the first one
               // past the right edge of the window. first is moved forward to the first obstacle
               // still in view, so later frames start there. For example, with scrollX 1000, items
               // with posX from 801 to 1558 are updated. Items beyond a far one are reached only
               // if the array is ordered by posX.
               ObstacleList obstacles = this.world.obstacles;
               boolean started = false;
               BmxRider.advanceSharedAnimation();

               for(int index = obstacles.first; index < obstacles.count && obstacles.items[index].posX <= obstacles.scroller.scrollX + 534 + 24; ++index) {
                  if(obstacles.items[index].posX > obstacles.scroller.scrollX - 200) {
                     if(!started) {
                        obstacles.first = index;
                        started = true;
                     }

                     obstacles.items[index].update(delta, obstacles.scroller.scrollX);
                  }
               }

               Player player = this.player;
               player.timer += delta;
               // Touch input is read only while the rider's head panel is not active, so buttons
               // freeze during end-of-run panels.
               if(!player.rider.head.active) {
                  player.jumpButton.update(delta);
                  player.slideButton.update(delta);
                  ScreenManager.gestureHandler.update();

                  // Handles up to four pointers. A down event presses whichever button contains it
                  // and records the pointer as that button's owner. A move off a button releases
                  // it only for its owner, while moving onto the slide button presses it. An up
                  // event inside a button releases it.
                  for(int pointer = 0; pointer < 4; ++pointer) {
                     if(ScreenManager.gestureHandler.downPointer(pointer) != -1) {
                        int touchX = ScreenManager.gestureHandler.downX(pointer);
                        int touchY = ScreenManager.gestureHandler.downY(pointer);
                        if(player.jumpButton.contains(touchX, touchY)) {
                           player.jumpButton.state = 1;
                           player.jumpButton.press();
                           player.jumpButton.pointerId = pointer;
                           // The first press of either button moves the player from mode -1
                           // (camera only) into mode 0, which starts the physics.
                           if(player.mode == -1) {
                              player.mode = 0;
                           }
                        } else if(player.slideButton.contains(touchX, touchY)) {
                           player.slideButton.state = 1;
                           player.slideButton.press();
                           player.slideButton.pointerId = pointer;
                           if(player.mode == -1) {
                              player.mode = 0;
                              // continue also skips hud.onTouchDown and the release check for this
                              // pointer in this frame.
                              continue;
                           }
                        }

                        player.screen.hud.onTouchDown(pointer, touchX, touchY);
                     } else if(ScreenManager.gestureHandler.movePointers[pointer] != -1) {
                        int moveX = ScreenManager.gestureHandler.moveX(pointer);
                        int moveY = ScreenManager.gestureHandler.moveY(pointer);
                        if(pointer == player.jumpButton.pointerId && !player.jumpButton.contains(moveX, moveY)) {
                           player.jumpButton.state = 0;
                        }

                        if(!player.slideButton.contains(moveX, moveY)) {
                           if(pointer == player.slideButton.pointerId) {
                              player.slideButton.state = 0;
                           }
                        } else if(player.slideButton.state != 1) {
                           player.slideButton.state = 1;
                           player.slideButton.press();
                           player.slideButton.pointerId = pointer;
                        }

                        player.screen.hud.onTouchMove(pointer, moveX, moveY);
                     }

                     if(ScreenManager.gestureHandler.upPointer(pointer) != -1) {
                        int releaseX = ScreenManager.gestureHandler.upX(pointer);
                        int releaseY = ScreenManager.gestureHandler.upY(pointer);
                        if(player.jumpButton.contains(releaseX, releaseY)) {
                           player.jumpButton.state = 0;
                           player.jumpButton.pointerId = -1;
                        }

                        if(player.slideButton.contains(releaseX, releaseY)) {
                           // A quick tap that was never registered as held still produces one
                           // press before release, so the slide action is not lost.
                           if(player.slideButton.state != 1) {
                              player.slideButton.state = 1;
                              player.slideButton.press();
                           }

                           player.slideButton.state = 0;
                           player.slideButton.pointerId = -1;
                        }

                        player.screen.hud.onTouchUp(releaseX, releaseY);
                     }
                  }

                  // The jump button accelerates only while the player is on the ground with motion
                  // 1. It adds 95.0 in 16.16 (6225920) to speedX, up to 400.0 (26214400). consume
                  // is called only when the boost applied.
                  if(player.jumpButton.pressed) {
                     boolean accelerated = false;
                     if(!player.locked && !player.airborne && player.motion == 1) {
                        if(player.screen.intro.enabled) {
                           player.screen.intro.hideLeftHint();
                        }

                        player.speedX += 6225920;
                        if(player.speedX >= 26214400) {
                           player.speedX = 26214400;
                        }

                        // Rider state 0 moves to 6 and 1 moves to 2; in state 2 the boost only
                        // sets bounces.
                        if(player.rider.state == 0) {
                           player.rider.setState(6);
                        } else if(player.rider.state == 1) {
                           player.rider.setState(2);
                        } else if(player.rider.state == 2) {
                           player.rider.bounces = 1;
                        }

                        accelerated = true;
                     }

                     if(accelerated) {
                        player.jumpButton.consume();
                     }
                  }

                  if(player.slideButton.pressed) {
                     boolean handled = false;
                     if(!player.locked) {
                        // In the air with slideLatched set (after a real jump), or once bumped has
                        // expired, the press tries a trick. Otherwise it jumps, and that includes
                        // the 0.1 window after rolling off an edge, while bumped is still set and
                        // slideLatched is not.
                        if(player.airborne && (player.slideLatched || !player.bumped)) {
                           // in the air: start a trick
                           if(player.airborne && player.rider.state != 4 && player.motion == 2 && player.timer >= 0.3F) {
                              int previousFrame = player.rider.lastFrame;
                              player.timer = 0.0F;
                              boolean newTrick = player.rider.state != 5;
                              player.rider.state = 5;
                              player.rider.setState(5);
                              if(newTrick) {
                                 // A new trick picks a frame unlike the previous one. If random
                                 // gives 3, the frame is 4; if 4 was the last frame it becomes 5,
                                 // which then wraps to 1.
                                 player.rider.frame = HudNumbers.random(4) + 1;
                                 if(player.rider.frame == previousFrame) {
                                	 player.rider.frame++;
                                 }

                                 if(player.rider.frame >= 5) {
                                	 player.rider.frame = 1;
                                 }

                                 player.rider.lastFrame = player.rider.frame;
                              }

                              if(player.screen.intro.enabled) {
                                 player.screen.intro.acknowledgeTrigger();
                              }

                              // The score bonus is keyed by the trick frame that was chosen.
                              player.screen.hud.addBonus(player.rider.frame);
                              handled = true;
                           }
                        } else {
                           // on the ground: jump
                           if(player.screen.intro.enabled) {
                              player.screen.intro.hideRightHint();
                           }

                           // Jump impulse of -420.0 in 16.16; negative speedY means upward, as
                           // gravity adds to it below.
                           player.speedY = -27525120;
                           player.airborne = true;
                           player.targetRotation = 0.0F;
                           // Flattens the take-off angle: a negative angle loses a quarter and a
                           // positive one half. With angle -400 it becomes -400 - (-100) = -300;
                           // with 400 it becomes 200.
                           if(player.angle < 0) {
                              player.angle -= player.angle >> 2;
                           } else {
                              player.angle >>= 1;
                           }

                           player.lockedRot = 0.0F;
                           player.justLanded = true;
                           player.slideLatched = true;
                           player.rider.setState(4);
                           if(player.angle < 0 && HudNumbers.random(2) == 1) {
                              player.rider.frame = HudNumbers.random(2) + 5;
                           }

                           player.sound.stopAll();
                           Engine.audio.playSound(1, 1);
                           player.screen.hud.spawnFloat(player.rider.frame);
                           // Setting timer to the 0.3 threshold lets the trick branch pass its
                           // timer check on the next press, without waiting.
                           player.timer = 0.3F;
                           player.trick = 1;
                           handled = true;
                        }
                     }

                     if(handled) {
                        player.slideButton.consume();
                     }
                  }
               }

               // While the tutorial is enabled and triggered, physics and mode handling pause, but
               // the touch handling above still runs.
               if(!player.screen.intro.enabled || !player.screen.intro.triggered) {
                  switch(player.mode) {
                  case -1:
                     // Before the first button press, the camera only follows the start position.
                     player.scroller.follow(player.x, player.y);
                     break;
                  case 0: {
                     GameScreen screen = player.screen;
                     if(!screen.slideDone) {
                        screen.slideDone = true;
                     }

                     // speeds and positions are 16.16 fixed point
                     int velocityX = HudNumbers.mulFixed(player.speedX, HudNumbers.cos(player.angle));
                     int velocityY = HudNumbers.mulFixed(player.speedX, HudNumbers.sin(player.angle));
                     boolean wasAirborne = player.airborne;
                     if(player.airborne) {
                        velocityY += player.speedY;
                        player.speedY = (int)((float)player.speedY + 6.88128E7F * delta);
                     } else {
                        // On the ground, speedX loses 30.0 per unit of delta on motion-2 surfaces
                        // and 70.0 on others. A positive angle gives back 120.0, and the first
                        // grounded frame after landing also keeps only 90%.
                        player.speedY = 0;
                        if(player.motion == 2) {
                           player.speedX = (int)((float)player.speedX + -1.96608E6F * delta);
                        } else {
                           player.speedX = (int)((float)player.speedX + -4.58752E6F * delta);
                        }

                        if(player.angle > 0) {
                           player.speedX = (int)((float)player.speedX + 7.86432E6F * delta);
                        }

                        if(player.justLanded) {
                           player.justLanded = false;
                           player.speedX = (int)((float)player.speedX * 0.9F);
                        }
                     }

                     // speedX never falls below 160.0 (10485760), so the rider never stops;
                     // downward speed is capped at 820.0.
                     if(player.speedX < 10485760) {
                        player.speedX = 10485760;
                     }

                     if(player.speedY > 53739520) {
                        player.speedY = 53739520;
                     }

                     // prevY keeps the position before this step; the ground search uses it to
                     // tell a fall through the surface from a rise into it.
                     player.prevX = player.fixedX;
                     player.prevY = player.fixedY;
                     player.fixedX = (int)((float)velocityX * delta) + player.fixedX;
                     player.fixedY = (int)((float)velocityY * delta) + player.fixedY;
                     player.x = player.fixedX >> 16;
                     player.y = player.fixedY >> 16;
                     player.hit.found = false;
                     // airborne starts true each step, and only a ground contact found below
                     // clears it.
                     player.airborne = true;
                     int[][] layouts = StageTable.stageLayouts[player.scroller.levelIndex];
                     int[] layout = layouts[player.segment];
                     int firstSegment = player.segment;
                     int segmentIndex = player.segment;
                     int segmentCount = StageTable.layoutCounts[player.scroller.levelIndex];
                     Collision.result.segment = null;
                     // Sentinel for the closest-ground distance, 32767.0 in 16.16, larger than any
                     // real gap.
                     int closest = 2147418112;
                     boolean firstMatch = true;

                     // find the ground below the rider
                     while(true) {
                        int width = Collision.sizes[layout[0]][0];
                        int height = Collision.sizes[layout[0]][1];
                        int left = layout[1];
                        int top = layout[2];
                        if(player.x >= left && player.x <= width + left) {
                           if(firstMatch) {
                              firstMatch = false;
                              firstSegment = segmentIndex;
                           }

                           // Ground is probed only when the player is no more than 64 below the
                           // segment's bounding box.
                           if(layout[0] >= 0 && player.y <= height + top + 64) {
                              int groundY = Collision.probe(layout[0], left, top, player.x);
                              if(groundY != -1) {
                                 int[] ground = Collision.result.segment;
                                 // Solid depth under the surface, 64.0 by default; type-2 segments
                                 // give their own depth in entry 7.
                                 int depth = 4194304;
                                 if(ground[0] == 2) {
                                    depth = ground[7] << 16;
                                 }

                                 int contact = 0;
                                 // Landing window: falling or level, and from 6.0 above to just
                                 // under 12.0 below the surface. For example, with groundY at
                                 // 100.0 (6553600) and fixedY at 6553600 + 300000, the rider snaps
                                 // to 100 and is grounded.
                                 if(player.speedY >= 0 && player.fixedY >= groundY - 393216 && player.fixedY < groundY + 786432) {
                                    player.fixedY = groundY;
                                    player.y = player.fixedY >> 16;
                                    player.airborne = false;
                                    contact = 1;
                                 } else if(player.fixedY >= groundY + 786432 && player.fixedY < groundY + depth) {
                                    player.airborne = false;
                                    if(player.speedY <= 0) {
                                       player.crash();
                                       contact = 2;
                                    } else if(player.prevY < groundY) {
                                       player.fixedY = groundY;
                                       player.y = player.fixedY >> 16;
                                       contact = 1;
                                    }
                                 }

                                 // Landing on a segment whose entry 1 is 1 counts as a crash.
                                 if(ground[1] == 1 && contact == 1) {
                                    contact = 2;
                                    player.crash();
                                 }

                                 int distance = groundY - player.fixedY;
                                 if(distance < 0) {
                                    distance = -distance;
                                 }

                                 // A real contact always takes the hit record; otherwise the
                                 // nearest surface seen so far does. hit.x keeps groundY and
                                 // hit.dx the signed gap.
                                 if(contact == 1 || closest > distance) {
                                    player.hit.found = true;
                                    player.hit.segment = Collision.result.segment;
                                    player.hit.x = groundY;
                                    player.hit.dx = groundY - player.fixedY;
                                    closest = distance;
                                 }

                                 // After a crash the search stops, so no later segment can change
                                 // the hit.
                                 if(contact == 2) {
                                    break;
                                 }
                              }
                           }
                        } else if(player.x < left) {
                           break;
                        }

                        ++segmentIndex;
                        if(segmentIndex >= segmentCount) {
                           player.mode = 2;
                           player.menuStep = 0;
                           player.locked = true;
                           player.rider.setState(7);
                           player.sound.playCrash();
                           break;
                        }

                        layout = layouts[segmentIndex];
                     }

                     // Next frame starts from the first segment that covered the player, or from
                     // the same segment if none did.
                     player.segment = firstSegment;
                     // Mode 1 (crashing) skips the surface, sound, rotation and landing logic
                     // below.
                     if(player.mode != 1) {
                        // No surface found means motion 0; motion 1 boosts jumps, and motion 2
                        // allows tricks and slows more gently.
                        if(!player.hit.found) {
                           player.motion = 0;
                        } else if(player.hit.segment[3] == 1) {
                           if(!player.airborne) {
                              SoundEffects sound = player.sound;
                              if(sound.state != 0) {
                                 // Starts the motion-2 surface loop only when it is not already
                                 // playing; wasAirborne adds a one-shot landing sound.
                                 Engine.audio.playSound(0, 0, true, 1.0F);
                                 sound.state = 0;
                              }

                              if(wasAirborne) {
                                 Engine.audio.playSound(1, 2);
                              }
                           }

                           player.motion = 2;
                        } else {
                           if(!player.airborne) {
                              SoundEffects sound = player.sound;
                              if(sound.state != 4) {
                                 // Starts the rolling loop once; its timer starts at 1.0, so the
                                 // rate is pushed on the first grounded frame.
                                 Engine.audio.playSound(0, 4, true, 2.0F);
                                 sound.state = 4;
                                 sound.volume = 1.0F;
                                 sound.timer = 1.0F;
                              }

                              player.sound.timer += delta;
                              if(player.sound.timer > 0.2F) {
                                 SoundEffects rolling = player.sound;
                                 // Playback rate follows speed: speedX 400.0 gives 2.0 and the
                                 // 160.0 minimum gives 0.8. It is pushed at most once every 0.2 of
                                 // delta.
                                 float rate = 2.0F * player.speedX / 2.62144E7F;
                                 if(rolling.state == 4 && rolling.volume != rate) {
                                    Engine.audio.setRate(rate);
                                    rolling.timer = 0.0F;
                                 }
                              }

                              if(wasAirborne) {
                                 Engine.audio.playSound(1, 3);
                              }
                           }

                           player.motion = 1;
                        }

                        if(player.airborne || player.mode != 0) {
                           player.sound.stopAll();
                        }

                        // Grounded on motion 2 keeps rider state 5. Reaching motion 1 from the air
                        // or from states 4 or 5 switches to 10 and pins lockedRot so the displayed
                        // tilt settles.
                        if(!player.airborne && player.rider.state != 8) {
                           if(player.motion == 2 && player.rider.state != 5) {
                              player.rider.setState(5);
                           } else if(player.motion == 1 && (wasAirborne || player.rider.state == 4 || player.rider.state == 5)) {
                              player.rider.setState(10);
                              player.lockedRot = player.rotation;
                              player.rotTimer = 0.0F;
                           }
                        }

                        if(wasAirborne && !player.airborne) {
                           player.lockedRot = player.rotation;
                           player.rotTimer = 0.0F;
                        }

                        // probe the ground a little ahead to get the slope angle
                        if(player.hit.found && (player.speedY >= 0 || !player.airborne)) {
                           int probeIndex = player.segment;
                           int[][] probeLayouts = StageTable.stageLayouts[player.scroller.levelIndex];
                           int[] probeLayout = probeLayouts[probeIndex];
                           int probeCount = StageTable.layoutCounts[player.scroller.levelIndex];
                           int probeX = player.x + (HudNumbers.cosDeg(player.rotation) * 12 >> 16);
                           int probeY = player.fixedY + HudNumbers.sinDeg(player.rotation) * 12;
                           int nearestDistance = 2147418112;
                           int nearestY = -1;

                           while(true) {
                              int width = Collision.sizes[probeLayout[0]][0];
                              int left = probeLayout[1];
                              int top = probeLayout[2];
                              if(probeX >= left && probeX <= width + left) {
                                 int groundY = Collision.probe(probeLayout[0], left, top, probeX);
                                 if(groundY != -1 && probeY >= groundY - 1966080 && probeY <= groundY + 4194304) {
                                    int[] ground = Collision.result.segment;
                                    int depth = 4194304;
                                    int kind;
                                    if(ground[1] == 1) {
                                       kind = 0;
                                    } else {
                                       if(ground[0] == 2) {
                                          depth = ground[7] << 16;
                                       }

                                       if(probeY >= groundY && probeY < groundY + depth) {
                                          kind = 2;
                                       } else {
                                          kind = 1;
                                       }
                                    }

                                    if(kind == 2) {
                                       nearestY = groundY;
                                       break;
                                    }

                                    if(kind == 1) {
                                       int distance = groundY - probeY;
                                       if(distance < 0) {
                                          distance = -distance;
                                       }

                                       if(nearestDistance > distance) {
                                          nearestY = groundY;
                                          nearestDistance = distance;
                                       }
                                    }
                                 }
                              } else if(probeX < left) {
                                 break;
                              }

                              ++probeIndex;
                              if(probeIndex >= probeCount) {
                                 break;
                              }

                              probeLayout = probeLayouts[probeIndex];
                           }

                           if(nearestY != -1) {
                              // Slope between the hit point and the probe point, in degrees; dx is
                              // shifted into 16.16 to match dy. For a rise of 6.0 over 12 the
                              // result is atan(0.5), about 26.6 degrees.
                              float slope = (float)(Math.atan((float)(nearestY - player.hit.x) / (probeX - player.x << 16)) * 57.29577951308232);
                              // Near-vertical slopes, from 70 to 110 degrees either way, are
                              // ignored so walls do not tip the rider. On the ground, angle
                              // follows the current rotation in 16.16.
                              if(!(slope < -70.0F && slope > -110.0F || slope > 70.0F && slope < 110.0F)) {
                                 player.targetRotation = slope;
                                 if(!player.airborne) {
                                    player.angle = (int)(player.rotation * 65536.0F);
                                 }
                              }
                           }
                        }

                        // rotation turns toward targetRotation at 480 degrees per unit of delta,
                        // without overshoot.
                        if(player.targetRotation > player.rotation) {
                           player.rotation += 480.0F * delta;
                           if(player.rotation > player.targetRotation) {
                              player.rotation = player.targetRotation;
                           }
                        } else if(player.targetRotation < player.rotation) {
                           player.rotation -= 480.0F * delta;
                           if(player.rotation < player.targetRotation) {
                              player.rotation = player.targetRotation;
                           }
                        }

                        // lockedRot follows rotation at once after a jump of more than 5 degrees.
                        // Smaller wobbles are taken only after they last longer than 0.2, which
                        // filters jitter.
                        if(!(player.rotation > player.lockedRot + 5.0F) && !(player.rotation < player.lockedRot - 5.0F)) {
                           player.rotTimer += delta;
                           if(player.rotTimer > 0.2F) {
                              player.lockedRot = player.rotation;
                              player.rotTimer = 0.0F;
                           }
                        } else {
                           player.lockedRot = player.rotation;
                           player.rotTimer = 0.0F;
                        }

                        // displayRot, the tilt that is drawn, eases toward lockedRot at 240
                        // degrees per unit of delta.
                        if(player.lockedRot > player.displayRot) {
                           player.displayRot += 240.0F * delta;
                           if(player.displayRot > player.lockedRot) {
                              player.displayRot = player.lockedRot;
                           }
                        } else if(player.lockedRot < player.displayRot) {
                           player.displayRot -= 240.0F * delta;
                           if(player.displayRot < player.lockedRot) {
                              player.displayRot = player.lockedRot;
                           }
                        }

                        // The goal flag from obstacle variant 4 starts the finish sequence only
                        // once the rider is on the ground.
                        if(player.goalReached && !player.airborne) {
                           player.mode = 2;
                           player.menuStep = 0;
                           player.locked = true;
                           player.rider.setState(7);
                           player.sound.playCrash();
                        }

                        // Grounded clears the jump latch and trick count. Leaving the ground
                        // without a jump sets bumped for 0.1, which sends slide presses to the
                        // jump branch.
                        if(!player.airborne) {
                           player.bumped = false;
                           player.slideLatched = false;
                           player.trick = 0;
                        } else if(player.airborne) {
                           if(!wasAirborne) {
                              player.bumped = true;
                              player.bumpTimer = 0.0F;
                           } else if(player.bumped) {
                              player.bumpTimer += delta;
                              if(player.bumpTimer > 0.1F) {
                                 player.bumpTimer = 0.0F;
                                 player.bumped = false;
                              }
                           }
                        }
                     }

                     player.scroller.follow(player.x, player.y);
                     // Obstacle hits use a 36-by-64 box over the rider's feet and scan items from
                     // first up to 300 ahead; a crash stops the scan.
                     if(player.mode == 0) {
                        int itemCount = player.scroller.obstacles.count;
                        BmxRider[] items = player.scroller.obstacles.items;
                        int reach = player.x + 300;
                        int boxLeft = player.x - 18;
                        int boxTop = player.y - 64;
                        int itemIndex = player.scroller.obstacles.first;
                        boolean crashed = false;

                        while(itemIndex < itemCount && items[itemIndex].posX <= reach) {
                           BmxRider item = items[itemIndex];
                           boolean collidable = true;
                           // Variants 1 and 2 cannot be touched while in states 2 to 4 with phase
                           // 1.
                           switch(item.variant) {
                           case 1:
                           case 2:
                              switch(item.state) {
                              case 2:
                              case 3:
                              case 4:
                                 if(item.phase == 1) {
                                    collidable = false;
                                 }
                                 break;
                              default:
                                 break;
                              }
                              break;
                           default:
                              break;
                           }

                           if(collidable) {
                              int hitVariant = -1;
                              if(item.posX + item.hitX + item.hitWidth > boxLeft && item.posX + item.hitX < boxLeft + 36
                                    && item.posY + item.hitY + item.hitHeight > boxTop
                                    && item.posY + item.hitY < boxTop + 64) {
                                 hitVariant = item.variant;
                              }

                              switch(hitVariant) {
                              case 1:
                                 item.onInteract(0, 0);
                                 player.screen.hud.addFoundStar();
                                 break;
                              case 2:
                                 item.onInteract(player.scroller.scrollX, player.scroller.scrollY);
                                 player.screen.hud.addCombo();
                                 break;
                              case 3:
                                 // A checkpoint is stored once per item index, so standing on it
                                 // again does not re-save or recommit the score.
                                 if(player.checkpoint.index != itemIndex) {
                                    player.checkpoint.phase = item.phase;
                                    player.checkpoint.index = itemIndex;
                                    player.checkpoint.x = item.posX;
                                    player.checkpoint.y = item.posY;
                                    player.screen.hud.commitScore();
                                    Tween wheel = player.rider.wheel;
                                    wheel.active = true;
                                    wheel.x = 70.0F;
                                    wheel.y = 140.0F;
                                    wheel.height = 1.0F;
                                    wheel.scale = 1.0F;
                                    wheel.step = 0;
                                    wheel.angle = 0.0F;
                                    item.onInteract(0, 0);
                                 }
                                 break;
                              case 4:
                                 player.goalReached = true;
                                 player.locked = true;
                                 player.screen.hud.commitScore();
                                 break;
                              case 5:
                                 player.crash();
                                 crashed = true;
                                 break;
                              case 6:
                                 player.airborne = true;
                                 player.slideLatched = true;
                                 // Launch: straight up at 1000.0 with forward speed set to 200.0,
                                 // angle flattened, and slideLatched set so tricks are allowed at
                                 // once.
                                 player.speedY = -65536000;
                                 player.speedX = 13107200;
                                 player.angle = 0;
                                 player.targetRotation = 0.0F;
                                 player.rider.setState(4);
                                 item.onInteract(0, 0);
                                 break;
                              default:
                                 break;
                              }

                              if(crashed) {
                                 break;
                              }
                           }

                           ++itemIndex;
                        }

                        // Hidden by default each frame; shown only while grounded in rider state 9
                        // or on motion 2. Rolling on motion 1 spawns dust every 0.3.
                        player.rider.hide();
                        if(!player.airborne) {
                           if(player.motion == 1 && player.mode == 0) {
                              if(player.rider.state == 9) {
                                 player.rider.show();
                              } else {
                                 player.dustTimer += delta;
                                 if(player.dustTimer > 0.3F) {
                                    player.dustTimer = 0.0F;
                                    player.rider.sparks.spawn(EffectType.DUST, player.x, player.y, 3, 6, 2);
                                 }
                              }
                           } else if(player.motion == 2) {
                              player.rider.show();
                           }
                        }
                     }
                     break;
                  }
                  case 1:
                     // Crash sequence. When the rider animation ends, a life left means retry;
                     // otherwise the head panel shows (false), and complete(false) runs once that
                     // panel closes.
                     player.locked = true;
                     switch(player.menuStep) {
                     case 1:
                        if(!player.rider.head.active) {
                           player.complete(false);
                        }
                        break;
                     default:
                        if(player.rider.finished) {
                           if(player.lives > 0) {
                              player.retry();
                           } else {
                              player.menuStep = 1;
                              player.rider.head.show(false);
                           }
                        }
                        break;
                     }
                     break;
                  case 2:
                     // Finish sequence: the same two steps as a crash, with no retry and with true
                     // passed to the panel and to complete.
                     player.locked = true;
                     switch(player.menuStep) {
                     case 1:
                        if(!player.rider.head.active) {
                           player.complete(true);
                        }
                        break;
                     default:
                        if(player.rider.finished) {
                           player.menuStep = 1;
                           player.rider.head.show(true);
                        }
                        break;
                     }
                     break;
                  default:
                     break;
                  }

                  player.rider.update(delta);
               }

               this.hud.update(delta);
               // Android back key
               if(ScreenManager.keyHandler.hasKey() && ScreenManager.keyHandler.keyCode() == 4) {
                  // Leaves gameplay for the level menu through the HUD.
                  this.hud.returnToMenu();
               }

               // If a HUD action opened that panel this frame, the rolling sounds are stopped so
               // they do not carry over.
               if(this.rider.active) {
                  this.player.sound.stopAll();
               }

               running = 1;
            } else {
               this.menu.update(delta);
            }
         }
      }

      // Drawing starts here and runs on every frame, whatever the phase or panel, so the world
      // stays visible behind overlays.
      Player player = this.player;
      int scrollX = this.world.scrollX;
      int scrollY = this.world.scrollY;
      player.rider.draw(scrollX, scrollY);
      // Button press states are reset every frame except during crash or finish, so held buttons
      // must be seen again on the next frame.
      if(player.mode != 1 && player.mode != 2) {
         player.jumpButton.reset();
         player.slideButton.reset();
      }

      Scroller world = this.world;
      ObstacleList obstacles = world.obstacles;

      // Uses the same visible window as the update loop, starting from the first index that loop
      // saved.
      for(int index = obstacles.first; index < obstacles.count && obstacles.items[index].posX <= obstacles.scroller.scrollX + 534 + 24; ++index) {
         obstacles.items[index].draw(obstacles.scroller.scrollX, obstacles.scroller.scrollY);
      }

      int[][] paths = StageTable.stagePaths[world.levelIndex];
      int pathCount = StageTable.pathCounts[world.levelIndex];
      int pathIndex = world.pathIndex;

      // Path tiles are drawn from a saved start index that moves to the first tile whose x + 220
      // is still on screen. The loop stops once a tile starts past scrollX + 534, so the tiles
      // must be ordered by x.
      for(boolean started = false; pathIndex < pathCount; ++pathIndex) {
         int pathX = paths[pathIndex][1];
         if(pathX + 220 >= world.scrollX) {
            if(!started) {
               started = true;
               world.pathIndex = pathIndex;
            }

            if(pathX > world.scrollX + 534) {
               break;
            }

            Engine.graphics.drawTile(paths[pathIndex][0], pathX - world.scrollX, paths[pathIndex][2] - world.scrollY, paths[pathIndex][3]);
         }
      }

      if(!this.menu.active) {
         // The HUD moves down under the banner only on frames where gameplay ran; otherwise it
         // draws at the top.
         if(running != 0) {
            this.hud.draw(this.pixelOffset);
         } else {
            this.hud.draw(0);
         }
      }

      this.rider.draw();
      // Only one of the result, finish or level-menu panels is drawn, in that priority; the help
      // overlay is drawn last, on top.
      if(this.crash.active) {
         this.crash.draw();
      } else if(this.finish.visible) {
         this.finish.draw();
      } else {
         this.menu.draw();
      }

      this.intro.draw();
   }

   /**
    * Clears the cached background so that startLevel reloads it even when the group has not
    * changed.
    */
   public final void loadLevel(int level) {
      this.backgroundIndex = -1;
      this.startLevel(level);
   }

   @Override
   public final boolean onTouch(MotionEvent event) {
      // Only queues the event for gestureHandler; update reads it on the next frame. Returning
      // false leaves the event unconsumed.
      ScreenManager.gestureHandler.onTouchEvent(event);
      return false;
   }

   @Override
   public final void onFadeOutDone() {
      switch(this.phase) {
      case 2:
         this.restartLevel();
         break;
      default:
         break;
      }
   }

   /**
    * Sets up a full run. The tutorial is chosen from the raw level number before it is clamped,
    * and the level is then clamped to 0..89. The background group is level / 30, so level 45 loads
    * the second image, and it loads only when the group changes.
    */
   public final void startLevel(int level) {
      if(!GameHost.adBanner.isShown()) {
         GameHost.adBanner.setShown(true);
      }

      // Resets the banner and then slides it in again at once, so each level starts with the
      // banner showing.
      this.resetLevel();
      this.beginSlide();
      // Stores a start time only the first time, while lastTime is still 0.
      if(this.finish.lastTime == 0L) {
         this.finish.lastTime = Calendar.getInstance().getTimeInMillis();
      }

      HudNumbers.lastSelection = level;
      if(level == 0) {
         this.intro.hudVisible = true;
         this.intro.enable();
      } else {
         this.intro.hudVisible = false;
         this.intro.disable();
      }

      SoundControl.playMusic(1);
      if(level >= 90 || level < 0) {
         level = 0;
      }

      ScreenManager.gestureHandler.enabled = true;
      int background = level / 30;
      if(this.backgroundIndex != background) {
         this.backgroundIndex = background;
         switch(background) {
         case 0:
            Engine.graphics.loadBackground("scr_back1.tex");
            break;
         case 1:
            Engine.graphics.loadBackground("scr_back2.tex");
            break;
         case 2:
            Engine.graphics.loadBackground("scr_back3.tex");
            break;
         default:
            break;
         }
      }

      Engine.graphics.setScreen(this);
      Engine.graphics.startTransition(Transition.FadeInFromBlack, 0.5F);
      // Phase 1 keeps update from running game logic while the player and world are rebuilt; it
      // returns to 0 at the end.
      this.phase = 1;
      this.rider.active = false;
      this.hud.reset();
      this.hud.setLevel(level);
      this.levelIndex = level;
      Player player = this.player;
      player.lives = 5;
      player.pendingStart = true;
      player.scroller.levelIndex = level;
      ScreenManager.gestureHandler.update();
      player.begin(0);
      player.checkpoint.clear();
      player.checkpoint.phase = player.segment;
      player.checkpoint.x = player.x;
      player.checkpoint.x = player.y;
      // The start point comes from the first obstacle item, and placeOnGround drops the rider from
      // 64 below its startY onto the surface. The fixed-point position is then derived from the
      // integer result.
      player.x = player.scroller.obstacles.items[0].startX;
      player.y = player.placeOnGround(player.x, player.scroller.obstacles.items[0].startY + 64, player.segment);
      player.fixedX = player.x << 16;
      player.fixedY = player.y << 16;
      // The checkpoint keeps the start segment and a point 64 above the ground, used later when
      // the player retries.
      player.checkpoint.phase = player.segment;
      player.checkpoint.x = player.x;
      player.checkpoint.y = player.y - 64;
      player.scroller.follow(player.x, player.y);
      // Registers this level's obstacle list with Config once the player is placed.
      Config.setObstacles(this.world.obstacles);
      this.phase = 0;
   }

   @Override
   public final void onActivate() {
      // When none of the three panels is open, coming back to this screen drops the player into
      // the level menu. Sounds are stopped in every case.
      if(!this.rider.active && !this.crash.active && !this.menu.active) {
         this.hud.returnToMenu();
      }

      this.player.sound.stopAll();
   }

   public final void restartLevel() {
      // Moves on to the next level and wraps past 89 to 0; for example, level 89 leads to level 0.
      int nextLevel = this.levelIndex + 1;
      if(nextLevel >= 90 || nextLevel < 0) {
         nextLevel = 0;
      }

      this.resetState();
      this.startLevel(nextLevel);
   }

   /**
    * State 0 starts a slide in. State 2 turns a slide out back into a slide in from the current
    * scrollY, without resetting it.
    */
   final void onSlideTrigger() {
      switch(this.state) {
      default:
         break;
      case 0:
         this.beginSlide();
         break;
      case 2:
         if(GameHost.adBanner != null && GameHost.adBanner.isReady()) {
            this.idle = false;
            this.state = 1;
            this.timer = 0.0F;
         }
         break;
      }
   }

   /**
    * States 0 and 2 send the banner home and drop any pending new ad, so the arming block cannot
    * start a slide. State 1 restarts the slide in from fully hidden.
    */
   public final void onReleaseSlide() {
      switch(this.state) {
      default:
         break;
      case 0:
         this.resetLevel();
         this.armed = false;
         this.holdTime = 0.0F;
         GameHost.adBanner.setNewAd(false);
         break;
      case 1:
         this.beginSlide();
         break;
      case 2:
         this.resetLevel();
         this.armed = false;
         this.holdTime = 0.0F;
         GameHost.adBanner.setNewAd(false);
         break;
      }
   }
}
