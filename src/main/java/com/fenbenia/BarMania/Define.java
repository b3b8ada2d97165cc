/*
 * Central table of game-wide constants, plus a few static helpers. Most members are int and float
 * values, and many serve as indices into the arrays declared here: customer types select rows of
 * seven-row tables, and item ids select prices. Three private counters hand out consecutive ids in
 * declaration order, so the position of each of those lines fixes its value. Sound and music paths
 * are built once, at class initialization, from the framework context's string resources. Two
 * lookup methods turn an index into a leaderboard or achievement identifier, and rand draws from
 * one shared generator.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEFramework;

import java.io.File;
import java.util.Random;

public class Define {
    public static final String DGCProductKey = "YOUR_DGC_PRODUCT_KEY";
    public static final String DGCProductSecret = "YOUR_DGC_PRODUCT_SECRET";

    public static final String OVER_LENGTH_NAME = "...";
    public static final int MAX_NAME_DISPLAY = 15;
    public static final int MAX_PLAYER_ICON = 10;

    /**
     * Shared time limit. GAME02_TOTAL_TIME is defined from it, so changing this value changes
     * both, while GAME01_TOTAL_TIME and TOTAL_BARTENDER_TIME are separate literals that stay at
     * 100.
     */
    public static final float TOTAL_TIME = 100.0f;

    /**
     * Three consecutive difficulty ids, 0 to 2, in the order EASY, NORM, HARD.
     */
    public static final int EASY = 0;
    public static final int NORM = 1;
    public static final int HARD = 2;

	//--- Game Mode
	public static final int GAME_MODE_NULL					= 0;
	/**
	 * Mode ids start at 1 because GAME_MODE_NULL takes 0, so a zero mode value can be told apart
	 * from every named mode.
	 */
	public static final int GAME_MODE_STORY				= 1;
	public static final int GAME_MODE_SURVIVAL		    	= 2;
	public static final int GAME_MODE_BARTENDER			= 3;

	//--- Main Game
	public static final int BarGame							= 0;
	/**
	 * Main-game ids run 0 to 3 with NULLGame last at 3, unlike GAME_MODE_NULL, which takes 0; a
	 * zero here is BarGame, not an empty value.
	 */
	public static final int BartenderGame					= 1;

	public static final int CalenderGame                    = 2;

    public static final int NULLGame                        = 3;

	//--- Player at Menu
	public static final int Player_at_Menu				 	= 0;
	
	//--- Player at MainGame
	public static final int Player_at_MainGame			= 0;
	
	//--- Award
	public static final int Award_HaveaNiceDay			    = 0;
    public static final int Award_Shegottalent              = 1;
	public static final int Award_Moonwalk			        = 2;
    public static final int Award_BarTycoon                 = 3;
	public static final int Award_PerfectService		    = 4;
    public static final int Award_BabyBear				    = 5;
    public static final int Award_BarExpert                 = 6;
    public static final int Award_Millionaire               = 7;
    public static final int Award_BarMadness                = 8;
    public static final int Award_SuperBartender            = 9;
    public static final int Award_BruteFight                = 10;
    public static final int Award_LovelyBar                 = 11;
    public static final int Award_Lock                      = 12;
	/**
	 * Award ids run without gaps from 0 to 12, so Award_Count is both one past the last id and the
	 * size a per-award array needs. The achievements array below has exactly 13 entries.
	 */
	public static final int Award_Count						= 13;
	public static final int NUM_AWARD						= Award_Count;
	
	public static final int MAX_PLAYER				= 2;
	public static final int MAX_WIFI_HOST			= 6;
	
	//--- Save size
	public static final int NUM_SAVE_SLOT			= 6;
	
	//--- Game 01 Constant
	public static final int GAME01_MAX_ROW			= 3;
	/**
	 * A 3 by 5 grid gives 15 cells for Game01; Game02 uses 3 by 3, or 9.
	 */
	public static final int GAME01_MAX_COLUMN		= 5;

	public static final int GAME01_TOTAL_STAGE		= 20;
	public static final float GAME01_TOTAL_TIME		= 100.0f;
    public static final float GAME01_NPC_SPEED 		= 200.0f;
    public static final float GAME01_HIDE_TIME     	= 1.0f;
    
    public static final int GAME01_CHARACTER_MAX_BULLET = 3;
    public static final int GAME01_MAX_BULLET 			= 20;
    
    public static final float GAME01_ACCEL_MOVEMENT = 1000.0f;
    public static final float GAME01_NPC_RANDOM_SPEED = 100.0f;

    public static final float GAME01_WAIT_TIME = 5.0f;
    
	/**
	 * Each mini-game sync value here and in Game02, Game03 and Game04 is 20, but each is its own
	 * literal, so changing one leaves the others unchanged.
	 */
	public static final int GAME01_SYNC_FREQUENCE = 20;
    
	public static final int Game01_Target01		= 0;
	public static final int Game01_Target02		= 1;
	public static final int Game01_Target03		= 2;
	public static final int Game01_Target04		= 3;
	
	/**
	 * Target type ids are 0 to 3, so this count of 4 is one past the last id; Game02 repeats the
	 * same layout with its own constants.
	 */
	public static final int Game01_Total_Target_Type	= 4;

	
	//--- Game02 Constant
	public static final int GAME02_MAX_ROW			= 3;
	public static final int GAME02_MAX_COLUMN		= 3;
	
	public static final int GAME02_MAX_HOLE_TARGET	= 5;
	public static final int GAME02_MOVE_UP_DISTANCE = 50;
	
    public static final float GAME02_NPC_SPEED 		  = 200.0f;
    public static final float GAME02_NPC_RANDOM_SPEED = 100.0f;
    
	public static final float GAME02_STAGE_TIME       = 10.0f;
	/**
	 * Tied to TOTAL_TIME rather than a literal. With GAME02_STAGE_TIME at 10 and
	 * GAME02_TOTAL_STAGE at 10, ten stages of 10 each add up to this 100.
	 */
	public static final float GAME02_TOTAL_TIME		  = TOTAL_TIME; //100.0f;
	public static final int GAME02_TOTAL_STAGE 		  = 10;
	
	public static final float GAME02_HIDE_TIME		  = 1.0f;
	
	public static final int GAME02_SYNC_FREQUENCE	  = 20;
	
	
	/**
	 * The four show periods fall from 6 to 0.5. They are separate fields rather than an array, so
	 * each one must be picked by name.
	 */
	public static final float GAME02_TARGET01_SHOW_PERIOD = 6.0f;
	public static final float GAME02_TARGET02_SHOW_PERIOD = 4.0f;
	public static final float GAME02_TARGET03_SHOW_PERIOD = 2.0f;
	public static final float GAME02_TARGET04_SHOW_PERIOD = 0.5f;
	
	public static final int Game02_Target01		= 0;
	public static final int Game02_Target02		= 1;
	public static final int Game02_Target03		= 2;
	public static final int Game02_Target04		= 3;
	
	public static final int Game02_Total_Target_Type	= 4;
	

	//--- Game03 Constant
	public static final int GAME03_SYNC_FREQUENCE    = 20;
	public static final int GAME03_SHAKE_TIME        = 20; 

	
	//--- Game04 Constant
	public static final int GAME04_SYNC_FREQUENCE    	= 20;
    
    public static final float GAME04_MAX_SPEED = 3.0f; 
    public static final float GAME04_MIN_SPEED = 0.1f;
    public static final float GAME04_ACCEL_MOVEMENT = 200.0f;
    public static final float GAME04_FALL_PUNISH = 3.0f;
    public static final float GAME04_EXIT_DISTANCE = 100.0f;
	
    public static final float GAME04_WIND_PERIOD = 6.0f;
    public static final float GAME04_WIND_MIN_PERIOD = 2.5f;
    
    public static final int GAME04_WIND_TYPE	 = 100;
    public static final float GAME04_WIND_SPEED  = 70.0f;
	
    /**
     * Written as a literal, so it stays 2.9 even if GAME04_MAX_SPEED or GAME04_MIN_SPEED changes;
     * all three must be updated together.
     */
    public static final float GAME04_DIFF_SPEED      = 2.9f; // MAX_SPEED - MIN_SPEED
    public static final float GAME04_ACCELERATION_TIME = 5.0f;
	public static final float GAME04_NPC_ACCEL 			 = 25.0f;
    public static final float GAME04_TIMESUP = 100.0f;
    
    /**
     * Nine states from 0 to 8. Game04_L to Game04_LLL take 1 to 3, Game04_R to Game04_RRR take 4
     * to 6, and the two fall states take 7 and 8.
     */
    public static final int Game04_Normal = 0;
    public static final int Game04_L = 1;
    public static final int Game04_LL = 2;
	public static final int Game04_LLL = 3;
	public static final int Game04_R = 4;
	public static final int Game04_RR = 5;
	public static final int Game04_RRR = 6;
	public static final int Game04_Fall_L = 7;
	public static final int Game04_Fall_R = 8;
    
    public static final int DEFAULT_SATISFY		  = 5;
    
    /**
     * Four equal speeds of 6, each a separate literal, so changing one leaves the others at 6.
     */
    public static final float FIGHT_SPEED                         = 6.0f; 	
    public static final float BARTENDER_SPEED                     = 6.0f;
    public static final float COMPLAINT_SPEED                     = 6.0f;
    public static final float CLEAN_SPEED						  = 6.0f;
	
	
	//--- SOUND Constant
	public static final int SOUND_COUNT		= 16;
	
	//--- Calendar Constant
	public static final int TOTAL_DAY		= 30;
	public static final int TUTORIAL_POPUP_COUNT = 11;
	/**
	 * Static initializers run top to bottom, so each step below takes the counter's current value
	 * and then increments it. STORY_STEP1 is 0, STORY_STEP8 is 7, SURVIVAL_STEP1 is 8,
	 * SURVIVAL_STEP14 is 21 and BARTENDER_STEP4 is 25. Inserting or moving a line renumbers every
	 * step after it. These are not compile-time constants, so reading one triggers initialization
	 * of the whole class, including the resource lookups further down.
	 */
	private static int TutorialType			= 0;
	public static final int STORY_STEP1		= TutorialType++;
	public static final int STORY_STEP2		= TutorialType++;
	public static final int STORY_STEP3		= TutorialType++;
	public static final int STORY_STEP4		= TutorialType++;
	public static final int STORY_STEP5		= TutorialType++;
	public static final int STORY_STEP6		= TutorialType++;
	public static final int STORY_STEP7		= TutorialType++;
	public static final int STORY_STEP8		= TutorialType++;
	/**
	 * Survival steps continue the same counter, so they start at 8 rather than 0.
	 */
	public static final int SURVIVAL_STEP1  = TutorialType++;
	public static final int SURVIVAL_STEP2  = TutorialType++;
	public static final int SURVIVAL_STEP3  = TutorialType++;
	public static final int SURVIVAL_STEP4  = TutorialType++;
	public static final int SURVIVAL_STEP5  = TutorialType++;
	public static final int SURVIVAL_STEP6  = TutorialType++;
	public static final int SURVIVAL_STEP7  = TutorialType++;
	public static final int SURVIVAL_STEP8  = TutorialType++;
	public static final int SURVIVAL_STEP9  = TutorialType++;
	public static final int SURVIVAL_STEP10 = TutorialType++;
	public static final int SURVIVAL_STEP11 = TutorialType++;
    public static final int SURVIVAL_STEP12 = TutorialType++;
    public static final int SURVIVAL_STEP13 = TutorialType++;
    public static final int SURVIVAL_STEP14 = TutorialType++;
	/**
	 * Bartender steps continue the counter at 22, right after SURVIVAL_STEP14.
	 */
	public static final int BARTENDER_STEP1 = TutorialType++;
	public static final int BARTENDER_STEP2 = TutorialType++;
	public static final int BARTENDER_STEP3 = TutorialType++;
	public static final int BARTENDER_STEP4 = TutorialType++;

	//--- Survival Constant
	public static final int[] storyTarget = {100, 130, 160, 190, 220, 250, 280, 310, 340, 370, 400, 430, 460, 490, 520, 550, 580, 610, 640, 670, 700, 730, 760, 790, 820, 850, 880, 910, 940, 970};
	/**
	 * Thirteen rising score thresholds from 100 to 8000. The storyTarget array above holds thirty
	 * entries, the same count as TOTAL_DAY, rising by 30 from 100 to 970.
	 */
	public static final int[] survivalScore = {100, 250, 500, 1000, 1500, 2000, 2500, 3000, 4000, 5000, 6000 ,7000, 8000};
	
	//--- Bartender Constant
    public static final int TOTAL_OWNER_ORDER     = 4;
    public static final int TOTAL_BARTENDER_ORDER = 4;

    public static final float ORDER_SPEED = 4.0f;
    public static final float TOTAL_BARTENDER_TIME = 100.0f;
	
    public static final int TOTAL_TASK_TARGET = 3;
    
    public static final int TOTAL_SINGER = 2;
    
    public static final int TOTAL_DRINK = 6;
    /**
     * Six prices, one for each drink index 0 to 5, matching TOTAL_DRINK; customerDrinkMap has the
     * same six columns.
     */
    public static final int[] drinkPrice = {10, 12, 15, 18, 20, 25};
	
	//--- Main Game Constant
    public static final float TOTAL_ATTRI = 7.0f;
    public static final int TOTAL_TABLE = 6;
    /**
     * Item ids come from this counter in declaration order: ITEM_TWO_SIT1 is 0, ITEM_TV is 4 and
     * ITEM_SHOE is 12. ITEM_COUNT takes 13, one past the last item, so it must stay the final line
     * of the run.
     */
    private static int ItemType			= 0;
    public static final int ITEM_TWO_SIT1		= ItemType++;
    public static final int ITEM_TWO_SIT2		= ItemType++;
    public static final int ITEM_FOUR_SIT1		= ItemType++;
    public static final int ITEM_FOUR_SIT2		= ItemType++;
    public static final int ITEM_TV			= ItemType++;
    public static final int ITEM_TOILET		= ItemType++;
    public static final int ITEM_BARTENDER	= ItemType++;
    public static final int ITEM_MICHAEL	= ItemType++;
    public static final int ITEM_SUSAN		= ItemType++;
    public static final int ITEM_NOTEBOOK	= ItemType++;
    public static final int ITEM_LOUD_VOICE	= ItemType++;
    public static final int ITEM_CLEAN		= ItemType++;
    public static final int ITEM_SHOE		= ItemType++;
    public static final int ITEM_COUNT		= ItemType++;
    /**
     * Thirteen prices, one for each item id 0 to 12 in the same order; ITEM_TV at index 4 costs
     * 2000. An item added above ITEM_COUNT needs a matching price here, or reading its index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] itemPrice = {1000, 1000, 500, 500, 2000, 2500, 2500, 500, 300, 2000, 2000, 2000, 2000};
    
    public static final int TOTAL_CUSTOMER = 16;
    public static final int CUSTOMER_TYPE_BOY = 0;
    public static final int CUSTOMER_TYPE_GIRL = 1;
    public static final int CUSTOMER_TYPE_RUMMY = 2;
    public static final int CUSTOMER_TYPE_ATHLETE = 3;
    public static final int CUSTOMER_TYPE_REPORTER = 4;
    public static final int CUSTOMER_TYPE_ACTRESS = 5;
    public static final int CUSTOMER_TYPE_MILLIONAIRE = 6;
    /**
     * Customer types run 0 to 6. Each per-type table below has seven entries or rows, the same
     * count as this value: the drink map, appear days, satisfy, tips, the five effect arrays, the
     * attribute map, the frame tables and the heart times.
     */
    public static final int CUSTOMER_TYPE_COUNT = 7;
    /**
     * Rows are customer types and columns are drinks 0 to 5. Every row holds exactly two 50s and
     * sums to 100; row 0, CUSTOMER_TYPE_BOY, has 50 on drinks 0 and 1.
     */
    public static final int[][] customerDrinkMap = {{50, 50, 0, 0, 0, 0},
                                                    {50, 50, 0, 0, 0, 0},
                                                    {0, 50, 0, 0, 50, 0},
                                                    {50, 0, 0, 0, 50, 0},
                                                    {0, 0, 50, 0, 0, 50},
                                                    {0, 0, 50, 50, 0, 0},
                                                    {0, 0, 0, 50, 0, 50}};
    
    /**
     * Floats, though every value is whole. Types 0 and 1 have 0, and CUSTOMER_TYPE_MILLIONAIRE at
     * index 6 has 19.
     */
    public static final float[] customerAppearDay = {0, 0, 2, 7, 9, 14, 19};
    public static final float[] customerSatisfyMap = {25, 25, 30, 25, 15, 10, 5};
    /**
     * Tip rates rise with type index, from 0.15 at index 0 to 1 at index 6. tipHeartMap below is a
     * separate five-step scale from 1 to 2 in steps of 0.25.
     */
    public static final float[] customerTipMap = {0.15f, 0.15f, 0.2f, 0.3f, 0.4f, 0.6f, 1f};
    public static final float[] tipHeartMap = {1f, 1.25f, 1.5f, 1.75f, 2f};
    
    /**
     * Only noiseEffectValue has negative entries, -1 for types 5 and 6, and allure is 1 for every
     * type. Fight and vomit hold identical values: 0.75 for types 0 to 4 and 0.5 for types 5 and
     * 6.
     */
    public static final float[] noiseEffectValue    = {1f, 1f, 1f, 1f, 1f, -1f, -1f};
    public static final float[] allureEffectValue   = {1f, 1f, 1f, 1f, 1f, 1f, 1f};
    public static final float[] fightEffectValue    = {0.75f, 0.75f, 0.75f, 0.75f, 0.75f, 0.5f, 0.5f};
    public static final float[] vomitEffectValue    = {0.75f, 0.75f, 0.75f, 0.75f, 0.75f, 0.5f, 0.5f};
    public static final float[] complaintEffectValue = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
    
    public static final int CUSTOMER_ATTRI_NOISE = 0;
    public static final int CUSTOMER_ATTRI_ALLURE = 1;
    public static final int CUSTOMER_ATTRI_FIGHT = 2;
    public static final int CUSTOMER_ATTRI_VOMIT = 3;
    public static final int CUSTOMER_ATTRI_COMPLAINT = 4;
    /**
     * Attribute ids 0 to 4 match the five columns of customerAttriMap. CUSTOMER_ATTRI_NO is 5, and
     * CUSTOMER_ATTRI_COUNT is 6, one past it.
     */
    public static final int CUSTOMER_ATTRI_NO = 5;
    public static final int CUSTOMER_ATTRI_COUNT = 6;
    /**
     * The APPEAR ids continue from 6 to 10, so CUSTOMER_ATTRI_APPEAR1 shares its value with
     * CUSTOMER_ATTRI_COUNT, and an array sized by COUNT has no slot for any of them.
     */
    public static final int CUSTOMER_ATTRI_APPEAR1 = 6;
    public static final int CUSTOMER_ATTRI_APPEAR2 = 7;
    public static final int CUSTOMER_ATTRI_APPEAR3 = 8;
    public static final int CUSTOMER_ATTRI_APPEAR4 = 9;
    public static final int CUSTOMER_ATTRI_APPEAR5 = 10;
    /**
     * Seven rows by five columns, indexed by type and then attribute. Row 5 is the only row with a
     * nonzero allure value, 30, and row 6 has only complaint, 30.
     */
    public static final int[][] customerAttriMap = {{10, 0, 5, 5, 10},
                                                    {10, 0, 5, 5, 10},
                                                    {10, 0, 10, 20, 5},
                                                    {20, 0, 10, 10, 5},
                                                    {10, 0, 5, 5, 10},
                                                    {0, 30, 0, 0, 20},
                                                    {0, 0, 0, 0, 30}};
    
    /**
     * Six ids from 0 to 5. These are separate from the CUSTOMER_ATTRI_APPEAR ids, which run from 6
     * to 10.
     */
    public static final int CUSTOMER_APPEAR1 = 0;
    public static final int CUSTOMER_APPEAR2 = 1;
    public static final int CUSTOMER_APPEAR3 = 2;
    public static final int CUSTOMER_APPEAR4 = 3;
    public static final int CUSTOMER_APPEAR5 = 4;
    public static final int CUSTOMER_APPEAR6 = 5;
    
    /**
     * Same counter pattern as the tutorial steps: CUSTOMER_STATE_DISAPPEAR is 0,
     * CUSTOMER_STATE_NULL is 1 and CUSTOMER_STATE_WAITING is 2, up to CUSTOMER_STATE_COMPLAINT at
     * 13. Reordering these lines renumbers every state after the moved one.
     */
    private static int CustomerState				= 0;
    public static final int CUSTOMER_STATE_DISAPPEAR	= CustomerState++;
    public static final int CUSTOMER_STATE_NULL		= CustomerState++;
    public static final int CUSTOMER_STATE_WAITING	= CustomerState++;
    public static final int CUSTOMER_STATE_THINKING	= CustomerState++;
    public static final int CUSTOMER_STATE_ORDER	= CustomerState++;
    public static final int CUSTOMER_STATE_DRINK	= CustomerState++;
    public static final int CUSTOMER_STATE_DRINKING	= CustomerState++;
    public static final int CUSTOMER_STATE_PREMONEY	= CustomerState++;
    public static final int CUSTOMER_STATE_MONEY	= CustomerState++;
    public static final int CUSTOMER_STATE_NOISE	= CustomerState++;
    public static final int CUSTOMER_STATE_ALLURE   = CustomerState++;
    public static final int CUSTOMER_STATE_FIGHT	= CustomerState++;
    public static final int CUSTOMER_STATE_VOMIT	= CustomerState++;
    public static final int CUSTOMER_STATE_COMPLAINT= CustomerState++;
    
    /**
     * Each count equals the number of leading nonzero entries in the matching row of
     * customerFrameSequence and customerTimeSequence: row 0 has 10, row 3 has 2 and row 6 uses all
     * 12.
     */
    public static final int[] customerFrame = {10, 4, 4, 2, 6, 2, 12};
    /**
     * Every row is padded with zeros to 12 entries, so the table is rectangular. Row 0 runs 1, 2,
     * 3, 4, 5, alternates 4 and 5, then steps back down to 2.
     */
    public static final int[][] customerFrameSequence = {{1, 2, 3, 4, 5, 4, 5, 4, 3, 2, 0, 0},
                                                         {1, 2, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0},
                                                         {1, 2, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0},
                                                         {1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                                         {1, 2, 3, 2, 3, 2, 0, 0, 0, 0, 0, 0},
                                                         {1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                                         {1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 1, 4}};
    
    /**
     * Same 7 by 12 shape as customerFrameSequence, so a given position holds a time in this table
     * and a frame in the other. In row 0 the first entry is 5 and the next nine are 0.2, totalling
     * 6.8.
     */
    public static final float[][] customerTimeSequence = {{5f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0f, 0f},
                                                          {0.5f, 0.2f, 5f, 0.2f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                                                          {2f, 0.2f, 5f, 0.2f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                                                          {3f, 5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                                                          {2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0f, 0f, 0f, 0f, 0f, 0f},
                                                          {5f, 5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                                                          {0.2f, 0.3f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.5f, 0.2f, 5f},
                                                            };
    
    /**
     * Seven per-type values. Types 0, 1 and 3 share 40, type 2 has 50, and types 4 to 6 fall from
     * 30 to 15.
     */
    public static final int[] customerHeartTime = {40, 40, 50, 40, 30, 25, 15};
    
    // combo
    public static final int[] comboTip = {2, 5, 10};
    /**
     * comboTip and comboBonus have three entries each, so one index from 0 to 2 selects a pair,
     * such as 5 and 15 at index 1.
     */
    public static final int[] comboBonus = {10, 15, 25};
	
    
	//--- Sound Constant
    public static final String SE_Path = CDEFramework.getContext().getString(R.string.path_se);
    /**
     * Each effect path is SE_Path, then File.separator, then a file name; with a separator of '/',
     * this one ends in /click.wav. These lines depend on SE_Path being set above them, because
     * static fields initialize in textual order.
     */
    public static final String SE_Click = new StringBuilder().append(SE_Path).append(File.separator).append("click.wav").toString();
    public static final String SE_Wrong = new StringBuilder().append(SE_Path).append(File.separator).append("wrong.wav").toString();
	public static final String SE_Select = new StringBuilder().append(SE_Path).append(File.separator).append("select.wav").toString();
	public static final String SE_DoorBell = new StringBuilder().append(SE_Path).append(File.separator).append("door_bell.wav").toString();
	public static final String SE_Material = new StringBuilder().append(SE_Path).append(File.separator).append("materials.wav").toString();
	public static final String SE_Shake = new StringBuilder().append(SE_Path).append(File.separator).append("shake.wav").toString();
	public static final String SE_Vomit = new StringBuilder().append(SE_Path).append(File.separator).append("vomit.wav").toString();
	public static final String SE_Bad = new StringBuilder().append(SE_Path).append(File.separator).append("bad.wav").toString();
	public static final String SE_Kiss = new StringBuilder().append(SE_Path).append(File.separator).append("kiss.wav").toString();
	public static final String SE_Noise = new StringBuilder().append(SE_Path).append(File.separator).append("noise.wav").toString();
	public static final String SE_Sweep = new StringBuilder().append(SE_Path).append(File.separator).append("sweep.wav").toString();
	public static final String SE_Angry = new StringBuilder().append(SE_Path).append(File.separator).append("angry.wav").toString();
	public static final String SE_Attack = new StringBuilder().append(SE_Path).append(File.separator).append("attack.wav").toString();
	public static final String SE_Money = new StringBuilder().append(SE_Path).append(File.separator).append("money.wav").toString();
	public static final String SE_Yeah = new StringBuilder().append(SE_Path).append(File.separator).append("yeah.wav").toString();
	
	/**
	 * Looked up in the framework context's string resources during class initialization, like
	 * SE_Path. The first access to any member of Define that is not a compile-time constant, such
	 * as rand, an array or a counter-assigned id, runs these lookups, so the context must be
	 * available by then.
	 */
	public static final String BGM_Path = CDEFramework.getContext().getString(R.string.path_bgm);
	public static final String BGM_ALL = new StringBuilder().append(BGM_Path).append(File.separator).append("Bartender_Main1.mp3").toString();
	public static final String BGM_BARTENDER = new StringBuilder().append(BGM_Path).append(File.separator).append("Bartender_2.mp3").toString();
	
	
	//--- Achievement About
    public static final String[] categories = { "cde.BarMania.Leaderboard.Survival", "cde.BarMania.Leaderboard.Bartender", "cde.BarMania.Leaderboard.Multiplay"};

	/**
	 * Thirteen identifiers with a length equal to Award_Count, one per Award id from 0 to 12, so
	 * Award_Lock at 12 selects the last one.
	 */
	public static final String[] achievements = { "cde.BarMania.Achievement.HaveANiceDay",
                                                  "cde.BarMania.Achievement.SheGotTalent",
                                                  "cde.BarMania.Achievement.Moonwalk",
                                                  "cde.BarMania.Achievement.BarTycoon",
                                                  "cde.BarMania.Achievement.PerfectService",
                                                  "cde.BarMania.Achievement.BabyBear",
                                                  "cde.BarMania.Achievement.BarExpert",
                                                  "cde.BarMania.Achievement.Millionaire",
                                                  "cde.BarMania.Achievement.BarMadness",
                                                  "cde.BarMania.Achievement.SuperBartender",
                                                  "cde.BarMania.Achievement.BruteFight",
                                                  "cde.BarMania.Achievement.LovelyBar",
                                                  "cde.BarMania.Achievement.NewBartender"};
	
	public static String GetCategoryForRankingType(int _type) {
		// Indexes the three-entry categories array directly, so a _type outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return Define.categories[_type];
	}
	    
	public static String GetGKAchievementIDForAward(int _type) {
		// Maps an Award id straight to an entry by index; Award_BarTycoon, which is 3, returns the
		// fourth entry. Any value outside 0 to 12 throws ArrayIndexOutOfBoundsException.
		return Define.achievements[_type];
	}
	
	//--- myRand
	static final Random random = new Random();	// 隨機數生成器
	/**
	 * Returns a uniformly drawn non-negative int from one shared generator.
	 */
	public static int rand () {
		// The mask clears only the sign bit, so -1 becomes 2147483647 and Integer.MIN_VALUE
		// becomes 0, whereas Math.abs would leave MIN_VALUE negative. Every result lies between 0
		// and 2147483647.
		return random.nextInt() & Integer.MAX_VALUE;		
	}
	
    // Game Centers identifiers.
    public static final String DGCLeaderboards[] = {"com.fenbenia.BarMania_Dream_Sky.leaderboard.Survival",
        											"com.fenbenia.BarMania_Dream_Sky.leaderboard.Bartender"};

}
