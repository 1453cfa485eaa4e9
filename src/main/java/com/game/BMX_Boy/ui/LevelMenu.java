/*
 * Results panel shown after a level ends: setup() records the outcome in SaveData, updates the
 * best score and world progress, and lays out up to four buttons. show() switches the panel on,
 * and until then update() and draw() do nothing. update() steps a phase machine each frame: the
 * score counts up, each earned trophy drops in, the buttons slide up, and then it waits for input.
 * draw() renders from the same fields. A choice sets resultCode and starts a fade to black, and
 * onFadeOutDone() then saves, checks clear counters and starts the chosen level, menu or revive.
 */
package com.game.BMX_Boy.ui;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.MoreGames.API.o;
import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SaveData;
import com.game.BMX_Boy.gameplay.Sprite;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.Transition;
import com.dalretec.gbd.graphics.screen.ScreenHandler;

import java.util.Calendar;

//关卡结算菜单 显示成绩 再来一次 跳至下一关 继续关卡选择
public final class LevelMenu implements ScreenHandler
{
	/**
	 * Image ids passed to HudNumbers.drawNumber for the level, world, score and best numbers.
	 */
	private static int[] digitFrames = { 621, 622, 623, 624, 625, 626, 627, 628, 629, 630 }; //数字图
	/**
	 * Frames spawned into spriteQueue at a trophy's position when its drop lands.
	 */
	private static int[] trophyFrames = { 456, 457, 458, 459, 460, 694, 695, 696, 697, 698 };	//奖杯动画帧
	/**
	 * Gates update() and draw(); show() sets it and onFadeOutDone() clears it.
	 */
	public boolean active;
	private GameScreen screen;
	private boolean levelCompleted;//过关
	/**
	 * Bonuses earned in this run. The matching bonus*Saved fields hold SaveData's flags from
	 * before this run, so a trophy won earlier is lit at once instead of animated.
	 */
	private boolean bonusOneEarned;//得到1 2 3奖杯
	private boolean bonusTwoEarned;
	private boolean bonusThreeEarned;
	private int targetCount;
	private int bestCount;
	/**
	 * Set when a trophy's drop has finished or was skipped; draw() lights a trophy earned this run
	 * only after this is true.
	 */
	private boolean[] bonusCollected = new boolean[3];//已收集 1 2 3 奖杯
	private int levelNumber;//1-30
	private int worldNumber;//1 2 3
	/**
	 * -1 while waiting for a choice, then the action onFadeOutDone() carries out: 0 starts
	 * levelIndex again, 1 opens the overlay, 2 goes on, 3 spends a continue and revives.
	 */
	private int resultCode;
	/**
	 * Set when this clear opened the next world, so choice 2 starts that world's first level.
	 */
	private boolean unlockedNext;
	/**
	 * Set on the first clear of world 3 level 10; the back key then picks choice 1, which opens
	 * the overlay at (0, 0) with the ride menu transition.
	 */
	private boolean retryRequested;
	private boolean scoreChanged;
	private boolean bonusOneSaved;
	private boolean bonusTwoSaved;
	private boolean bonusThreeSaved;
	private int displayedCount;
	private int phase;
	private float phaseTimer;
	/**
	 * Drawn scale of the dropping trophy, falling from 3.2 to 1.
	 */
	private float bonusScale;
	private float bonusScaleVelocity;
	private float blinkTimer;
	private float slideVelocity;
	private Sprite spriteQueue = new Sprite(5);
	private MenuButton[] buttons = new MenuButton[4];
	private float pulseScale;
	private float pulsePhase;
	private int idleTicks;
	private RelativeLayout.LayoutParams layoutParams;
	private float animatedCount;
	/**
	 * Vertical offset added to every y position of the panel and buttons; it is 42 once setup()
	 * has run.
	 */
	private int layoutOffset;

	public LevelMenu(GameScreen screen)
	{
		super();
		this.screen = screen;

		this.active = false;
		for (int i = 0; i < 4; ++i){
			this.buttons[i] = new MenuButton();
		}
		
		// MATCH_PARENT width, WRAP_CONTENT height, aligned to the parent's top (RelativeLayout
		// rule 10 with TRUE).
		this.layoutParams = new RelativeLayout.LayoutParams(-1, -2);
		this.layoutParams.addRule(10, -1);
	}

	private void resetState()
	{
		for (int i = 0; i < 3; ++i){
			this.bonusCollected[i] = false;
		}
		// Phase -1 restarts the sequence with the score count-up.
		this.phase = -1;
		this.spriteQueue.clear();
		this.resetAnimation();
		this.slideVelocity = 0;
		this.displayedCount = 0;
		this.animatedCount = 0;
		this.blinkTimer = 0;
	}

	private void resetAnimation()
	{
		// Clearing blinkTimer lets the next trophy play its sound on its first frame, and clearing
		// phaseTimer lets its sprite spawn once when it lands.
		this.bonusScale = 3.2f;
		this.bonusScaleVelocity = 0;
		this.phaseTimer = 0;
		this.blinkTimer = 0;
	}

	/**
	 * Registers the menu for the fade callbacks, so onFadeOutDone() carries out the choice once the
	 * screen is black.
	 */
	private void exitWithFade()
	{
		Engine.graphics.setScreen(this);
		Engine.graphics.startTransition(Transition.FadeOutToBlack, 0.3f);
	}

	// phase: -1 分数递增 0-2 奖杯动画 3 按钮滑入 255 等待输入
	public void update(float delta)
	{
		if (!active){
			return;
		}

		// After a choice the menu freezes, so nothing can be picked again during the fade.
		if (this.resultCode != -1){
			return;
		}

		this.spriteQueue.update();
		if (this.phase == 255)
		{
			ScreenManager.keyHandler.update();
			ScreenManager.gestureHandler.update();
			
			// 0 按下 1 移动 2 抬起
			int touchX = -1;
			int touchY = -1;
			int touchType = -1;
			
			// A press beats a move, and a release read in the same frame overrides both, so a
			// release always gets to select.
			if (ScreenManager.gestureHandler.downPointer(0) != -1)
			{
				touchX = ScreenManager.gestureHandler.downX(0);
				touchY = ScreenManager.gestureHandler.downY(0);
			    touchType = 0;
			}
			else if (ScreenManager.gestureHandler.movePointers[0] != -1){
				touchX = ScreenManager.gestureHandler.moveX(0);
				touchY = ScreenManager.gestureHandler.moveY(0);
				touchType = 1;
			}
			
			if ( ScreenManager.gestureHandler.upPointer(0) != -1){
				touchX = ScreenManager.gestureHandler.upX(0);
				touchY = ScreenManager.gestureHandler.upY(0);
				touchType = 2;
			}
			 
			int selected = -1;
			
			// Hidden buttons (state -1) are skipped. A press or move lights only the button under
			// the finger, and a release inside a button selects it.
			for (int i = 0; i < 4; ++i)
			{
				if (this.buttons[i].state == -1){
					continue;
				}

				if ((touchType == 0) || (touchType == 1))
				{
					if (this.buttons[i].contains(touchX, touchY))
					{
						this.buttons[i].highlight = 1;
					}
					else{
						this.buttons[i].highlight = 0;
					}
				}
				else if (touchType == 2)
				{
					if (this.buttons[i].contains(touchX, touchY))
					{
						this.buttons[i].highlight = 0;
						selected = i;
					}
				}
			}
			
			// The continue button pulses between 0.9 and 1.1 scale. Offsets move it by half the
			// growth so it stays centred; at scale 1.1 with width 128 the offsetX is -(0.1 * 64) =
			// -6.
			if (this.buttons[3].state != -1)
			{
				this.pulsePhase += 4.5f * delta;
				this.pulseScale = (1 + 0.1f * (float) Math.sin(this.pulsePhase));
				this.buttons[3].offsetX = (int)(-(this.pulseScale - 1) * (this.buttons[3].width >> 1));
				this.buttons[3].offsetY = (int)(-(this.pulseScale - 1) * (this.buttons[3].height >> 1));
			}
				
			// Android back key (code 4): a failed run picks 0, a cleared one picks 1 if
			// retryRequested and 2 otherwise.
			if ( ScreenManager.keyHandler.hasKey() && ScreenManager.keyHandler.keyCode() == 4){
				 
				if (this.levelCompleted ){
					if ( this.retryRequested ){
						selected = 1;
					}
					else{
						selected = 2;
					}
				}  
				else{
					selected = 0;
				}
			}
			
			 
			if ( selected >= 0 ){
				Engine.audio.playSound(2,1);
			}
			 
			switch (selected)
			{
				case 0:
					this.resultCode = 0;
					this.exitWithFade();
					break;
				case 1:
					this.resultCode = 1;
					this.exitWithFade();
					break;
				case 2:
					this.resultCode = 2;
					this.exitWithFade();
					break;
				case 3:
					// With no revive possible the continue acts like choice 0; otherwise one
					// continue is spent and saved before the fade starts.
					if (this.screen.player.cannotRevive())
					{
						this.resultCode = 0;
						this.exitWithFade();
					}
					else
					{
						Config.continues--;
						Config.save();
						this.resultCode = 3;
						this.exitWithFade();
					};
					break;
				default:
					break;
			};
			 
			return;
		}
		
		ScreenManager.keyHandler.update();
		ScreenManager.gestureHandler.update();
		 
		if (this.phase != -1)
		{
			switch (this.phase)
			{
				// A bonus not earned is marked collected and its phase is skipped with no drop; an
				// earned one breaks out to the drop animation below.
				case 0:
					if (this.bonusOneEarned){
						break;
					}

					this.bonusCollected[0] = true;
					this.resetAnimation();
					this.phase = this.phase + 1;
					return;
				case 1:
					if (this.bonusTwoEarned){
						break;
					}

					this.bonusCollected[1] = true;
					this.resetAnimation();
					this.phase = this.phase + 1;
					return;
				case 2:
					if (this.bonusThreeEarned){
						break;
					}

					this.bonusCollected[2] = true;
					this.resetAnimation();
					this.phase = this.phase + 1;
					return;
				default:
					// Phase 3 slide: velocity gains -1600 per second, so the buttons speed up from
					// offset+330 to offset+218, a 112 px climb of about 0.37 s (800 t² = 112).
					// Then all snap to the target and input opens.
					this.phase = 3;
					this.slideVelocity += -1600 * delta;
					for (var i = 0; i < 4; ++i){
						this.buttons[i].baseY = (int)(this.buttons[i].baseY + this.slideVelocity * delta);
					}

					if (this.buttons[0].baseY <= this.layoutOffset + 218)
					{
						for (var i = 0; i < 4; ++i){
							this.buttons[i].baseY = this.layoutOffset + 218;
						}
						this.phase = 255;
					}
					break;
			};

			// blinkTimer is set to 100 so the drop sound plays once per trophy. The scale shrinks
			// with speed growing by 80 per second, covering 3.2 to 1 in about 0.23 s (40 t² =
			// 2.2).
			if (this.phase < 3)
			{
				if (this.blinkTimer <= 0)
				{
					this.blinkTimer = 100;
					Engine.audio.playSound(0,12);
				}
				this.bonusScale -= this.bonusScaleVelocity * delta;
				this.bonusScaleVelocity += 80 * delta;
				if (this.bonusScale < 1)
				{
					this.bonusScale = 1;
					this.bonusCollected[this.phase] = true;
					// phaseTimer is still zero only on the landing frame, so the sparkle spawns
					// once, at the same x as the trophy in draw(). The next trophy follows 0.2 s
					// later.
					if (this.phaseTimer <= 0)
					{
						this.phaseTimer = 0;
						switch (this.phase)
						{
							case 0:
								this.spriteQueue.spawn(trophyFrames,180, this.layoutOffset + 2 + 79,3,10,4);
								break;
							case 1:
								this.spriteQueue.spawn(trophyFrames,270, this.layoutOffset + 2 + 79,3,10,4);
								break;
							case 2:
								this.spriteQueue.spawn(trophyFrames,360, this.layoutOffset + 2 + 79,3,10,4);
								break;
							default:
								break;
						};
					}
					this.phaseTimer += delta;
					if (this.phaseTimer > 0.2f)
					{
						this.resetAnimation();
						this.phase = this.phase + 1;
					}
				}
				return;
			}
			return;
		}
		 
		 
		// A tap release skips the count to the end. Raising phaseTimer to 0.2 leaves only 0.3 s of
		// the 0.5 s wait.
		if (ScreenManager.gestureHandler.upPointer(0) != -1){
			this.animatedCount = this.targetCount;
			if (this.phaseTimer < 0.2f){
				this.phaseTimer = 0.2f;
			}
		}

		// Counts 10000 per second, so a score of 5000 takes 0.5 s. Resetting blinkTimer every 0.08
		// s makes the tick sound repeat at that rate.
		if (this.animatedCount < this.targetCount)
		{
			this.animatedCount += 10000 * delta;
			if (this.blinkTimer <= 0)
			{
				this.blinkTimer = 0;
				Engine.audio.playSound(0,13);
			}

			this.blinkTimer += delta;
			if (this.blinkTimer >= 0.08f){
				this.blinkTimer = 0;
			}
		}
		 
		// Once the count ends, the first trophy phase starts after a 0.5 s pause.
		if (this.animatedCount >= this.targetCount)
		{
			this.animatedCount = this.targetCount;
			this.phaseTimer += delta;
			if (this.phaseTimer > 0.5)
			{
				this.phase = 0;
				Engine.audio.stopStream(0);
				this.resetAnimation();
			}
		}
		// The float count is truncated for display.
		this.displayedCount = (int) this.animatedCount;
		 
		return;
	}

	// 设置本关结算数据
	public void setup(int level, boolean completed, boolean bonusOne, boolean bonusTwo, boolean bonusThree, int score, int best)
	{
		// A wide banner layout gets the top-aligned params with the banner's left margin;
		// otherwise the banner's default layout is applied.
		if (GameHost.adBanner != null && GameHost.adBanner.isWideLayout())
		{
			this.layoutOffset = 0;
			if (GameHost.adBanner != null)
			{
				if (!GameHost.adBanner.isShown()){
					GameHost.adBanner.setShown(true);
				}
				this.layoutParams.setMargins(GameHost.adBanner.leftMargin, 0, 0, 0);
				GameHost.adBanner.applyLayout(this.layoutParams);
			}
		}
		else
		{
			this.layoutOffset = 42;
			if (GameHost.adBanner != null){
				GameHost.adBanner.applyLayout(GameHost.adBanner.defaultLayout);
			}
		}
		// From here on every y position uses 42, whichever branch ran.
		this.layoutOffset = 42;
		// level is a global index with 30 levels per world: level 41 gives world 1, levelInWorld
		// 12, worldNumber 2.
		int world = level / 30;
		int levelInWorld = level % 30 + 1;
		this.levelCompleted = completed;
		this.bonusOneEarned = bonusOne;
		this.bonusTwoEarned = bonusTwo;
		this.bonusThreeEarned = bonusThree;
		this.targetCount = score;
		this.bestCount = best;
		this.displayedCount = 0;
		this.scoreChanged = false;
		// Read before this run's bonuses are written further down, so draw() can tell old trophies
		// from new ones.
		this.bonusOneSaved = SaveData.bonusOne[level];
		this.bonusTwoSaved = SaveData.bonusTwo[level];
		this.bonusThreeSaved = SaveData.bonusThree[level];
		this.levelNumber = levelInWorld;
		this.worldNumber = world + 1;
		// Buttons 0 to 2 sit at x 55, 205 and 355, starting at offset+330 below their final row.
		// Button 3 shares button 1's slot and starts hidden.
		this.buttons[0].layer = 5;
		this.buttons[0].setFrames(631, 634, 631);
		this.buttons[0].setBounds(55, this.layoutOffset + 330, 128, 40, 0, 0);
		this.buttons[1].layer = 5;
		this.buttons[1].setFrames(632, 634, 632);
		this.buttons[1].setBounds(205, this.layoutOffset + 330, 128, 40, 0, 0);
		this.buttons[2].layer = 5;
		this.buttons[2].setFrames(633, 634, 633);
		this.buttons[2].setBounds(355, this.layoutOffset + 330, 128, 40, 0, 0);
		this.buttons[3].layer = 5;
		this.buttons[3].setFrames(635, 634, 635);
		this.buttons[3].setBounds(205, this.layoutOffset + 330, 128, 40, 0, 0);
		this.buttons[3].state = -1;
		this.unlockedNext = false;
		this.retryRequested = false;
		// Failed run: button 1 moves to the right slot, button 2 is hidden, and continue shows
		// only while continues remain.
		if (!this.levelCompleted)
		{
			this.buttons[1].setBounds(355, this.layoutOffset + 330, 128, 40, 0, 0);
			this.buttons[2].state = -1;
			if (Config.continues > 0){
				this.buttons[3].state = 0;
			}
		}
		else
		{
			// A first clear of level 10 adds 2 to this world's progress, on top of the 1 added
			// below.
			if (this.levelNumber == 10 && !SaveData.levelCleared[level]){
				SaveData.worldProgress[world] += 2;
			}
			// Clearing level 10 or later while the next world's progress is still 0 or less
			// unlocks that world at 1, leaves only button 2 and calls crash.show.
			if (this.levelNumber >= 10 && SaveData.worldProgress[world + 1] <= 0 && world + 1 < 3)
			{
				SaveData.worldProgress[world + 1] = 1;
				this.unlockedNext = true;
				this.buttons[0].state = -1;
				this.buttons[1].state = -1;
				if (world + 1 == 1 || world + 1 == 2){
					this.screen.crash.show(world);
				}
			}
			else if (this.levelNumber == 10 && world == 2)
			{
				this.buttons[0].state = -1;
				this.buttons[2].state = -1;
				if (!SaveData.levelCleared[level])
				{
					this.retryRequested = true;
					this.screen.crash.show(world);
				}
			}
			// The rating prompt needs no unlock or world end, no rating yet, no exit request, and
			// at least 15 clears. At exactly 15, lastTime is set to -360000 so the six-minute
			// check passes at once.
			if (!this.unlockedNext && !this.retryRequested)
			{
				MainMenu dialog = this.screen.finish;
				boolean showPrompt;
				if (!HudNumbers.rated && !dialog.exitRequested)
				{
					int total = 0;
					for (int w = 0; w < 3; ++w){
						total += SaveData.clearedCounts[w];
					}
					if (total < 15){
						showPrompt = false;
					}
					else
					{
						if (total == 15){
							dialog.lastTime = -360000L;
						}
						long now = Calendar.getInstance().getTimeInMillis();
						// 每6分钟最多弹出一次
						if (now - dialog.lastTime >= 360000L)
						{
							dialog.lastTime = now;
							showPrompt = true;
						}
						else{
							showPrompt = false;
						}
					}
				}
				else{
					showPrompt = false;
				}
				if (showPrompt)
				{
					MainMenu prompt = this.screen.finish;
					prompt.visible = true;
					if (GameHost.adBanner.isWideLayout()){
						prompt.baseY = 0;
					}
					else{
						prompt.baseY = 40;
					}
					prompt.baseY = 40;
					prompt.buttons[0].layer = 5;
					prompt.buttons[0].setFrames(664, 634, 664);
					prompt.buttons[0].setBounds(125, prompt.baseY + 4 + 198, 128, 40, 0, 0);
					prompt.buttons[0].highlight = 0;
					prompt.buttons[1].layer = 5;
					prompt.buttons[1].setFrames(665, 634, 665);
					prompt.buttons[1].setBounds(289, prompt.baseY + 4 + 198, 128, 40, 0, 0);
					prompt.buttons[1].highlight = 0;
				}
			}
		}
		// The best score is raised in SaveData and on screen only when beaten.
		if (this.targetCount > SaveData.bestScores[level])
		{
			SaveData.bestScores[level] = this.targetCount;
			this.bestCount = this.targetCount;
		}
		if (this.levelCompleted)
		{
			// Only a first clear counts. scoreChanged has onFadeOutDone() check the total-cleared
			// milestone.
			if (!SaveData.levelCleared[level])
			{
				this.scoreChanged = true;
				SaveData.worldProgress[world]++;
				SaveData.clearedCounts[world]++;
			}
			SaveData.levelCleared[level] = true;
			// Bonus flags are only ever set, so a later run without a bonus never clears it.
			if (this.bonusOneEarned){
				SaveData.bonusOne[level] = this.bonusOneEarned;
			}
			if (this.bonusTwoEarned){
				SaveData.bonusTwo[level] = this.bonusTwoEarned;
			}
			if (this.bonusThreeEarned){
				SaveData.bonusThree[level] = this.bonusThreeEarned;
			}
		}
		// Keeps this world's progress at or below 31.
		if (SaveData.worldProgress[world] >= 31){
			SaveData.worldProgress[world] = 31;
		}
		this.resetState();
		ScreenManager.keyHandler.update();
	}

	public void draw()
	{
		if (!this.active){
			return;
		}

		
		// Tiles the 32 px background image across x 0 to 512, 17 copies.
		for (int i = 0; i < 534; i += 32){
			Engine.graphics.drawImage(578, i, 0, 4);
		}

		// The title image differs between a cleared and a failed level.
		Engine.graphics.drawImage(603, 120, this.layoutOffset + 2, 4);
		if (this.levelCompleted){
			Engine.graphics.drawImage(604, 206,this.layoutOffset + 2 + 4, 5);
		}
		else{
			Engine.graphics.drawImage(688,267, this.layoutOffset + 2 + 12, 5);
		}
		
		HudNumbers.drawNumber(digitFrames,this.levelNumber, 361, this.layoutOffset + 2 + 5, 12, 2, 5, 0);  
		
		Engine.graphics.drawImage(620, 370, this.layoutOffset + 2 + 5, 5);
		
		HudNumbers.drawNumber(digitFrames,this.worldNumber, 382, this.layoutOffset + 2 + 5, 12, 1, 5, 0);  
		
		Engine.graphics.drawImage(605, 130, this.layoutOffset + 2 + 36, 5);
		// Lit if earned and its drop finished, or if saved from an earlier run; && binds before
		// ||.
		if ((this.bonusOneEarned) && (this.bonusCollected[0]) || (this.bonusOneSaved))
		{
			Engine.graphics.drawImage(609, 180, this.layoutOffset + 2 + 79, 5);
			Engine.graphics.drawImage(636, 134, this.layoutOffset + 2 + 102, 5);
		}
		else
		{
			Engine.graphics.drawImage(612, 180, this.layoutOffset + 2 + 79, 5);
			Engine.graphics.drawImage(637, 134, this.layoutOffset + 2 + 102, 5);
		};
		if ((this.bonusTwoEarned) && (this.bonusCollected[1]) || (this.bonusTwoSaved))
		{
			Engine.graphics.drawImage(608, 270, this.layoutOffset + 2 + 79, 5);
			Engine.graphics.drawImage(614, 239,this.layoutOffset + 2 + 102, 5);
		}
		else
		{
			Engine.graphics.drawImage(611, 270, this.layoutOffset + 2 + 79, 5);
			Engine.graphics.drawImage(617, 239, this.layoutOffset + 2 + 102, 5);
		};
		if ((this.bonusThreeEarned) && (this.bonusCollected[2]) || (this.bonusThreeSaved))
		{
			Engine.graphics.drawImage(610, 360, this.layoutOffset + 2 + 79, 5);
			Engine.graphics.drawImage(616,326,this.layoutOffset + 2 + 102, 5);
		}
		else
		{
			Engine.graphics.drawImage(613, 360, this.layoutOffset + 2 + 79, 5);
			Engine.graphics.drawImage(619, 326,this.layoutOffset + 2 + 102, 5);
		};
		Engine.graphics.drawImage(606, 131,this.layoutOffset + 2 + 129, 5);
		// Running score on the left, best score on the right.
		HudNumbers.drawNumber(digitFrames,this.displayedCount, 215,this.layoutOffset + 2 + 156, 14, 6, 5, 1);  
		Engine.graphics.drawImage(607, 272, this.layoutOffset + 2 + 129, 5);
		HudNumbers.drawNumber(digitFrames,this.bestCount, 375,this.layoutOffset + 2 + 156, 14, 6, 5, 1);  
		// Buttons 0 to 2 draw themselves, then their pressed frame on top while held.
		// Button 3 is drawn with the pulse scale.
		for (var i = 0; i < 4; ++i)
		{
			if (i != 3)
			{
				this.buttons[i].draw();
				if (this.buttons[i].highlight == 1){
					Engine.graphics.drawImage(this.buttons[i].frames[1], this.buttons[i].baseX + this.buttons[i].offsetX, this.buttons[i].baseY + this.buttons[i].offsetY, this.buttons[i].layer);
				}
			}
			else if (this.buttons[i].state != -1)
			{
				// Draws the frame for the current state, skipping -1 frames.
				if (this.buttons[i].frames[this.buttons[i].state] != -1){
					Engine.graphics.drawImage(this.buttons[i].frames[this.buttons[i].state], this.buttons[i].baseX + this.buttons[i].offsetX, this.buttons[i].baseY + this.buttons[i].offsetY, this.buttons[i].layer, 1.0f, this.pulseScale, this.pulseScale, 0);
				}

				if (this.buttons[i].highlight == 1){
					Engine.graphics.drawImage(this.buttons[i].frames[1],this.buttons[i].baseX + this.buttons[i].offsetX, this.buttons[i].baseY + this.buttons[i].offsetY, this.buttons[i].layer, 1.0f, this.pulseScale, this.pulseScale, 0);
				}
			}
		}
		this.spriteQueue.draw(0, 0);
		// Until input opens, the trophy now dropping is drawn on top at bonusScale, and the
		// continues count is not drawn.
		if (this.phase != 255)
		{
			switch (this.phase)
			{
				case 0:
					if (this.bonusOneEarned){
						Engine.graphics.drawImage(609, 180, this.layoutOffset + 2 + 79, 5, 1.0f, this.bonusScale, this.bonusScale, 0);
					}
					break;
				case 1:
					if (this.bonusTwoEarned){
						Engine.graphics.drawImage(608, 270, this.layoutOffset + 2 + 79, 5, 1.0f, this.bonusScale, this.bonusScale, 0);
					}
					break;
				case 2:
					if (this.bonusThreeEarned){
						Engine.graphics.drawImage(610, 360, this.layoutOffset + 2 + 79, 5, 1.0f, this.bonusScale, this.bonusScale, 0);
					}
					break;
				default:
					break;
			}
			 
			return;
		}

		// The continues count appears only after a failed run, higher up when the continue button
		// is shown.
		if (!this.levelCompleted)
		{
			if (this.buttons[3].state != -1){
				Config.drawContinues(235, this.layoutOffset+2+204);
			}
			else{
				Config.drawContinues(235, this.layoutOffset + 2 + 236);
			}
		}
	}

	@Override
	public void onFadeInDone()
	{
	}

	// 淡出结束后执行所选操作
	@Override
	public void onFadeOutDone()
	{
		// Only after a first clear: when the clears across the three worlds total 72, o.a is
		// called with a fixed string.
		if ((this.levelCompleted) && (this.scoreChanged))
		{
			int total = 0;
			for (int w = 0; w < 3; ++w){
				total += SaveData.clearedCounts[w];
			}

			if (total == 72)
			{
				o.a((Activity) Engine.context,"http://www.stats.example/w/BasCount/cust1?pd=com.game.BMX_Boy");
			}
		}

		// Counts the three bonus flags over all 90 levels. At 135 or more, o.a is called once and
		// HudNumbers.bonusReported stops later checks.
		if (!HudNumbers.bonusReported)
		{
			int count = 0;
			for (int i = 0; i < 90; ++i)
			{
				if (SaveData.bonusOne[i]){
					count++;
				}
				if (SaveData.bonusTwo[i]){
					count++;
				}
				if (SaveData.bonusThree[i]){
					count++;
				}
			}

			if (count >= 135)
			{
				o.a((Activity) Engine.context,"http://www.stats.example/w/BasCount/cust2?pd=com.game.BMX_Boy");
				HudNumbers.bonusReported = true;
			}
		}

		// Progress is saved before any level or menu starts.
		Config.save();
		this.active = false;
		switch (this.resultCode)
		{
			case 0:
				this.screen.startLevel(this.screen.levelIndex);
				break;
			case 1:
				// After world 3's level 10 the overlay opens at (0, 0) with the ride menu
				// transition started; otherwise it opens at (1, levelIndex).
				if (this.retryRequested)
				{
					this.screen.screenManager.overlay.open(0, 0);
					this.screen.screenManager.setScreen(this.screen.screenManager.overlay);
					this.screen.screenManager.overlay.rideMenu.transitioning = true;
					this.screen.screenManager.overlay.rideMenu.transitionTime = 0;
				}
				else
				{
					this.screen.screenManager.overlay.open(1, this.screen.levelIndex);
					this.screen.screenManager.setScreen(this.screen.screenManager.overlay);
				}
				break;
			case 2:
				// After an unlock, 30 * worldNumber is the next world's first index; worldNumber 2
				// gives 60, the first level of world 3.
				if (this.unlockedNext){
					this.screen.startLevel(30 * this.worldNumber);
				}
				else if (this.levelNumber == 30)
				{
					this.screen.screenManager.overlay.open(0, this.screen.levelIndex);
					this.screen.screenManager.setScreen(this.screen.screenManager.overlay);
				}
				else{
					this.screen.restartLevel();
				}
				break;
			case 3:
				// The continue resets the HUD, sets lives to 5 and revives the player.
				this.screen.onReleaseSlide();
				this.screen.hud.reset();
				this.screen.player.lives = 5;
				this.screen.player.revive();
				break;
			default:
				break;
		};
 
	}

	/**
	 * Clearing resultCode to -1 lets update() run again, and the pulse and highlights start fresh.
	 */
	public void show()
	{
		this.active = true;
		this.resultCode = -1;
		this.pulseScale = 1;
		this.pulsePhase = 0;
		this.idleTicks = 0;
		this.resetState();
		for (var i = 0; i < 4; ++i){
			this.buttons[i].highlight = 0;
		}
	} 
}
