/*
 * Builds the sprite animations used for the characters, customers, bartender, singer and status
 * bubbles, and hands them out by index. initAnimation creates each CCAnimation from named frames
 * through CDESpriteFrame.spriteFrame and stores it in a static field or array slot. The getters
 * then return that stored object directly. All state is static and shared, so initAnimation must
 * run before any getter; until then every field and slot holds null. Callers pick a variant only
 * by array position, not by the name string given to CCAnimation.animation, which repeats across
 * many slots.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDESpriteFrame;

import org.cocos2d.nodes.CCAnimation;

/**
 * A static holder with no instance state. Each getter returns the same shared CCAnimation object
 * to every caller, so a change made to an animation through one reference is seen through all
 * others.
 */
public class CharacterAnimation
{
	/**
	 * A single six-frame animation, separate from the fight bubble in bubbleAnimation column 3
	 * even though both are created with the name "fight".
	 */
	static CCAnimation fightAnimation;
	/**
	 * Two unrelated single animations declared together; both are filled near the end of
	 * initAnimation.
	 */
	static CCAnimation ownerOrder,taskNumAnimation;
	/**
	 * Rows 0 to 2 hold walk cycles and rows 3 and 4 hold idle poses. The three columns match the
	 * A, B and C frame sets, and the column is the second argument of both getWalkAnimation and
	 * getIdleAnimation.
	 */
	static CCAnimation[][] cAnimation =  new CCAnimation[5][3];	
	/**
	 * Sized by Define.CUSTOMER_TYPE_COUNT, but initAnimation fills only slots 0 to 6. The count
	 * must be at least 7 or initialization throws ArrayIndexOutOfBoundsException, and any slot
	 * past 6 stays null.
	 */
	static CCAnimation[] npcStand = new CCAnimation[Define.CUSTOMER_TYPE_COUNT];
	/**
	 * Same sizing rule as npcStand: slots 0 to 6 are filled, one per customer type, in the same
	 * type order.
	 */
	static CCAnimation[] npcSit = new CCAnimation[Define.CUSTOMER_TYPE_COUNT];
	/**
	 * Same sizing rule as npcStand; each slot is a two-frame loop that follows on from the
	 * matching npcSit slot.
	 */
	static CCAnimation[] npcSitEffect = new CCAnimation[Define.CUSTOMER_TYPE_COUNT];
	/**
	 * Slot 0 is a still single frame and slot 1 is a ten-frame motion.
	 */
	static CCAnimation[] bartender = new CCAnimation[2];
	/**
	 * Slot 0 uses the frame set whose names end in "a" and slot 1 the plain set, the same variant
	 * split used by the bubble arrays.
	 */
	static CCAnimation[] heartAnimation = new CCAnimation[2];
	/**
	 * The first index is the frame-set variant: 0 for names ending in "a", 1 for the plain names.
	 * The second index is the bubble state: 0 wait, 1 noise, 2 allure, 3 fight, 4 vomit, 5
	 * complaint, 6 slient, 7 clean.
	 */
	static CCAnimation[][] bubbleAnimation = new CCAnimation[2][8];
	/**
	 * Slots 0 and 1 follow the "a" and plain variants; slot 2 uses the "b" frame set and is
	 * created under the name "tableDrink".
	 */
	static CCAnimation[] bubbleDrink = new CCAnimation[3];

	/**
	 * Two singer loops with different frame delays: 0.3 seconds for slot 0 and 0.2 seconds for
	 * slot 1.
	 */
	static CCAnimation[] singerAnimation = new CCAnimation[2];
	/**
	 * Two four-frame loops in which each image is added twice, so each image holds for two ticks.
	 */
	static CCAnimation[] heartEffectAnimation = new CCAnimation[2];
	
	/**
	 * Must be called before any getter. It allocates a fresh CCAnimation for every slot and adds
	 * frames in display order. Each CCAnimation.animation call takes a name and a per-frame delay
	 * in seconds, so one pass lasts frame count times delay. Calling it again replaces every
	 * stored object, while references that callers already took keep pointing at the old ones.
	 */
	public static void initAnimation()
	{
		//walk

        cAnimation[0][0] = CCAnimation.animation("walk01", 0.1f);
        cAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("left_A1"));
        cAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("left_A2"));
        cAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("left_A3"));
        cAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("left_A4"));    
        
        cAnimation[0][1] = CCAnimation.animation("walk02", 0.1f);
        cAnimation[0][1].addFrame(CDESpriteFrame.spriteFrame("left_B1"));
        cAnimation[0][1].addFrame(CDESpriteFrame.spriteFrame("left_B2"));
        cAnimation[0][1].addFrame(CDESpriteFrame.spriteFrame("left_B3"));
        cAnimation[0][1].addFrame(CDESpriteFrame.spriteFrame("left_B4"));    
        
        cAnimation[0][2] = CCAnimation.animation("walk03", 0.1f);
        cAnimation[0][2].addFrame(CDESpriteFrame.spriteFrame("left_C1"));
        cAnimation[0][2].addFrame(CDESpriteFrame.spriteFrame("left_C2"));
        cAnimation[0][2].addFrame(CDESpriteFrame.spriteFrame("left_C3"));
        cAnimation[0][2].addFrame(CDESpriteFrame.spriteFrame("left_C4"));    
        
        cAnimation[1][0] = CCAnimation.animation("walk04", 0.1f);
        cAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("down_A1"));
        cAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("down_A2"));
        cAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("down_A3"));
        cAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("down_A4"));    
        
        cAnimation[1][1] = CCAnimation.animation("walk05", 0.1f);
        cAnimation[1][1].addFrame(CDESpriteFrame.spriteFrame("down_B1"));
        cAnimation[1][1].addFrame(CDESpriteFrame.spriteFrame("down_B2"));
        cAnimation[1][1].addFrame(CDESpriteFrame.spriteFrame("down_B3"));
        cAnimation[1][1].addFrame(CDESpriteFrame.spriteFrame("down_B4"));   
        
        cAnimation[1][2] = CCAnimation.animation("walk06", 0.1f);
        cAnimation[1][2].addFrame(CDESpriteFrame.spriteFrame("down_C1"));
        cAnimation[1][2].addFrame(CDESpriteFrame.spriteFrame("down_C2"));
        cAnimation[1][2].addFrame(CDESpriteFrame.spriteFrame("down_C3"));
        cAnimation[1][2].addFrame(CDESpriteFrame.spriteFrame("down_C4"));    
        
        // Row 2 (up) has no idle counterpart, because getIdleAnimation adds 3 to dir and
        // cAnimation only has rows 0 to 4.
        cAnimation[2][0] = CCAnimation.animation("walk07", 0.1f);
        cAnimation[2][0].addFrame(CDESpriteFrame.spriteFrame("up_A1"));
        cAnimation[2][0].addFrame(CDESpriteFrame.spriteFrame("up_A2"));
        cAnimation[2][0].addFrame(CDESpriteFrame.spriteFrame("up_A3"));
        cAnimation[2][0].addFrame(CDESpriteFrame.spriteFrame("up_A4")); 
        
        cAnimation[2][1] = CCAnimation.animation("walk08", 0.1f);
        cAnimation[2][1].addFrame(CDESpriteFrame.spriteFrame("up_B1"));
        cAnimation[2][1].addFrame(CDESpriteFrame.spriteFrame("up_B2"));
        cAnimation[2][1].addFrame(CDESpriteFrame.spriteFrame("up_B3"));
        cAnimation[2][1].addFrame(CDESpriteFrame.spriteFrame("up_B4")); 
        
        cAnimation[2][2] = CCAnimation.animation("walk09", 0.1f);
        cAnimation[2][2].addFrame(CDESpriteFrame.spriteFrame("up_C1"));
        cAnimation[2][2].addFrame(CDESpriteFrame.spriteFrame("up_C2"));
        cAnimation[2][2].addFrame(CDESpriteFrame.spriteFrame("up_C3"));
        cAnimation[2][2].addFrame(CDESpriteFrame.spriteFrame("up_C4")); 
        
        //idle left
        cAnimation[3][0] =  CCAnimation.animation("idle01", 1.0f);
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2a"));
        cAnimation[3][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2a"));
        
        
        // Columns 1 and 2 hold a single frame each, so the sprite never changes; the 0.1 delay
        // only sets the length of one pass.
        cAnimation[3][1] = CCAnimation.animation("idle02", 0.1f);
        cAnimation[3][1].addFrame(CDESpriteFrame.spriteFrame("claire_stand_A"));
        
        cAnimation[3][2] = CCAnimation.animation("idle03", 0.1f);
        cAnimation[3][2].addFrame(CDESpriteFrame.spriteFrame("claire_stand_B"));
        
        //idle down
        cAnimation[4][0] =  CCAnimation.animation("idle04", 1.0f);
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand1a"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2a"));
        cAnimation[4][0].addFrame(CDESpriteFrame.spriteFrame("claire_stand2a"));
        
        
        cAnimation[4][1] = CCAnimation.animation("idle05", 0.1f);
        cAnimation[4][1].addFrame(CDESpriteFrame.spriteFrame("claire_stand_A"));
        
        cAnimation[4][2] = CCAnimation.animation("idle06", 0.1f);
        cAnimation[4][2].addFrame(CDESpriteFrame.spriteFrame("claire_stand_B"));
        
        //npc stand
        npcStand[0] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_1"));
        npcStand[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_2"));
        npcStand[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_3"));
        npcStand[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_4"));
        npcStand[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_5"));
        
        npcStand[1] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_1"));
        npcStand[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_2"));
        npcStand[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_3"));
        
        npcStand[2] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_1"));
        npcStand[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_2"));
        npcStand[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_3"));        
        
        npcStand[3] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_1"));
        npcStand[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_2"));
        
        npcStand[4] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_1"));
        npcStand[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_2"));
        npcStand[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_3"));
        
        npcStand[5] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_1"));
        npcStand[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_2"));
    
        npcStand[6] = CCAnimation.animation("npcStand", 0.1f);
        npcStand[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_1"));
        npcStand[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_2"));
        npcStand[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_3"));
        npcStand[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_4"));
        
        //npc sit
        
        npcSit[0] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_sit_1"));
        npcSit[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_sit_2"));
        npcSit[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_sit_3"));
        npcSit[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_sit_4"));
        
        npcSit[1] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_sit_1"));
        npcSit[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_sit_2"));
        npcSit[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_sit_3"));
        npcSit[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_sit_4"));
        
        npcSit[2] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_sit_1"));
        npcSit[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_sit_2"));
        npcSit[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_sit_3")); 
        npcSit[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_sit_4"));
        
        npcSit[3] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_sit_1"));
        npcSit[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_sit_2"));
        npcSit[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_sit_3"));
        npcSit[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_sit_4"));
        
        npcSit[4] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_sit_1"));
        npcSit[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_sit_2"));
        npcSit[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_sit_3"));
        npcSit[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_sit_4"));
        
        npcSit[5] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_sit_1"));
        npcSit[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_sit_2"));
        npcSit[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_sit_3"));
        npcSit[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_sit_4"));
        
        npcSit[6] = CCAnimation.animation("npcSit", 0.2f);
        npcSit[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_sit_1"));
        npcSit[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_sit_2"));
        npcSit[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_sit_3"));
        npcSit[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_sit_4"));
        
        //npc sit effect
        
        npcSitEffect[0] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_sit_4"));
        npcSitEffect[0].addFrame(CDESpriteFrame.spriteFrame("cus_boy_sit_5"));
        
        npcSitEffect[1] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_sit_4"));
        npcSitEffect[1].addFrame(CDESpriteFrame.spriteFrame("cus_girl_sit_5"));
        
        npcSitEffect[2] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_sit_4"));
        npcSitEffect[2].addFrame(CDESpriteFrame.spriteFrame("cus_rummy_sit_5")); 
        
        npcSitEffect[3] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_sit_4"));
        npcSitEffect[3].addFrame(CDESpriteFrame.spriteFrame("cus_athlete_sit_5"));
        
        npcSitEffect[4] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_sit_4"));
        npcSitEffect[4].addFrame(CDESpriteFrame.spriteFrame("cus_reporter_sit_5"));
        
        npcSitEffect[5] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_sit_4"));
        npcSitEffect[5].addFrame(CDESpriteFrame.spriteFrame("cus_actress_sit_5"));
        
        npcSitEffect[6] = CCAnimation.animation("npcSitEffect", 0.2f);
        npcSitEffect[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_sit_4"));
        npcSitEffect[6].addFrame(CDESpriteFrame.spriteFrame("cus_million_sit_5"));
        
        
        //bartender
        
        bartender[0] = CCAnimation.animation("bartender", 0.1f);
        bartender[0].addFrame(CDESpriteFrame.spriteFrame("bar_normal"));
        
        // Slot 1 steps from bar_1 to bar_4 with back-and-forth repeats; ten frames at 0.1 seconds
        // make one pass last 1.0 second.
        bartender[1] = CCAnimation.animation("bartender", 0.1f);
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_1"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_2"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_1"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_2"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_3"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_2"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_3"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_4"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_3"));
        bartender[1].addFrame(CDESpriteFrame.spriteFrame("bar_4"));
        
        
        //heart
        
        heartAnimation[0] = CCAnimation.animation("heart", 0.1f);
        heartAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_06a"));
        heartAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_05a"));
        heartAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_04a"));
        heartAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_03a"));
        heartAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_02a"));
        heartAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_01a"));
        
        heartAnimation[1] = CCAnimation.animation("heart", 0.1f);
        heartAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_06"));
        heartAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_05"));
        heartAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_04"));
        heartAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_03"));
        heartAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_02"));
        heartAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_01"));
        
        //heart effect
        heartEffectAnimation[0] = CCAnimation.animation("heartEffect", 0.3f);
        heartEffectAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_07"));
        heartEffectAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_07"));
        heartEffectAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_09"));
        heartEffectAnimation[0].addFrame(CDESpriteFrame.spriteFrame("bar_heart_09"));

        heartEffectAnimation[1] = CCAnimation.animation("heartEffect", 0.3f);
        heartEffectAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_08"));
        heartEffectAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_08"));
        heartEffectAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_10"));
        heartEffectAnimation[1].addFrame(CDESpriteFrame.spriteFrame("bar_heart_10"));
        
        
      //--fight
        fightAnimation = CCAnimation.animation("fight", 0.1f);
        fightAnimation.addFrame(CDESpriteFrame.spriteFrame("status_cus_bf2_02"));
        fightAnimation.addFrame(CDESpriteFrame.spriteFrame("status_cus_bf2_03"));
        fightAnimation.addFrame(CDESpriteFrame.spriteFrame("status_cus_bf2_04"));
        fightAnimation.addFrame(CDESpriteFrame.spriteFrame("status_cus_bf2_05"));
        fightAnimation.addFrame(CDESpriteFrame.spriteFrame("status_cus_bf2_06"));
        fightAnimation.addFrame(CDESpriteFrame.spriteFrame("status_cus_bf2_07"));
        
        
        
        //--bubble
        //wait
        bubbleAnimation[0][0] = CCAnimation.animation("wait", 0.2f);
        bubbleAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("status_cus_m_01a"));
        bubbleAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("status_cus_m_02a"));
        bubbleAnimation[0][0].addFrame(CDESpriteFrame.spriteFrame("status_cus_m_03a"));
        
        bubbleAnimation[1][0] = CCAnimation.animation("wait", 0.2f);
        bubbleAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("status_cus_m_01"));
        bubbleAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("status_cus_m_02"));
        bubbleAnimation[1][0].addFrame(CDESpriteFrame.spriteFrame("status_cus_m_03"));
        
        //noise
        bubbleAnimation[0][1] = CCAnimation.animation("noise", 0.1f);
        bubbleAnimation[0][1].addFrame(CDESpriteFrame.spriteFrame("status_cus_n_01a"));
        bubbleAnimation[0][1].addFrame(CDESpriteFrame.spriteFrame("status_cus_n_02a"));
        
        bubbleAnimation[1][1] = CCAnimation.animation("noise", 0.1f);
        bubbleAnimation[1][1].addFrame(CDESpriteFrame.spriteFrame("status_cus_n_01"));
        bubbleAnimation[1][1].addFrame(CDESpriteFrame.spriteFrame("status_cus_n_02"));
       
        //allure
        bubbleAnimation[0][2] = CCAnimation.animation("allure", 0.1f);
        bubbleAnimation[0][2].addFrame(CDESpriteFrame.spriteFrame("status_cus_a_01a"));
        bubbleAnimation[0][2].addFrame(CDESpriteFrame.spriteFrame("status_cus_a_02a"));
        
        bubbleAnimation[1][2] = CCAnimation.animation("allure", 0.1f);
        bubbleAnimation[1][2].addFrame(CDESpriteFrame.spriteFrame("status_cus_a_01"));
        bubbleAnimation[1][2].addFrame(CDESpriteFrame.spriteFrame("status_cus_a_02"));
        
        //fight
        bubbleAnimation[0][3] = CCAnimation.animation("fight", 0.1f);
        // This bubble uses the bf frame set, while fightAnimation uses bf2; the two share only the
        // name "fight".
        bubbleAnimation[0][3].addFrame(CDESpriteFrame.spriteFrame("status_cus_bf_01a"));
        bubbleAnimation[0][3].addFrame(CDESpriteFrame.spriteFrame("status_cus_bf_02a"));
        
        bubbleAnimation[1][3] = CCAnimation.animation("fight", 0.1f);
        bubbleAnimation[1][3].addFrame(CDESpriteFrame.spriteFrame("status_cus_bf_01"));
        bubbleAnimation[1][3].addFrame(CDESpriteFrame.spriteFrame("status_cus_bf_02"));
        
        //vomit
        bubbleAnimation[0][4] = CCAnimation.animation("vomit", 0.1f);
        bubbleAnimation[0][4].addFrame(CDESpriteFrame.spriteFrame("status_cus_v_01a"));
        bubbleAnimation[0][4].addFrame(CDESpriteFrame.spriteFrame("status_cus_v_02a"));
        
        bubbleAnimation[1][4] = CCAnimation.animation("vomit", 0.1f);
        bubbleAnimation[1][4].addFrame(CDESpriteFrame.spriteFrame("status_cus_v_01"));
        bubbleAnimation[1][4].addFrame(CDESpriteFrame.spriteFrame("status_cus_v_02"));
        
        //complaint
        bubbleAnimation[0][5] = CCAnimation.animation("complaint", 0.1f);
        bubbleAnimation[0][5].addFrame(CDESpriteFrame.spriteFrame("status_cus_c_01a"));
        bubbleAnimation[0][5].addFrame(CDESpriteFrame.spriteFrame("status_cus_c_02a"));
        
        bubbleAnimation[1][5] = CCAnimation.animation("complaint", 0.1f);
        bubbleAnimation[1][5].addFrame(CDESpriteFrame.spriteFrame("status_cus_c_01"));
        bubbleAnimation[1][5].addFrame(CDESpriteFrame.spriteFrame("status_cus_c_02"));
        
        //slient
        bubbleAnimation[0][6] = CCAnimation.animation("slient", 0.1f);
        bubbleAnimation[0][6].addFrame(CDESpriteFrame.spriteFrame("status_claire_o_01"));
        bubbleAnimation[0][6].addFrame(CDESpriteFrame.spriteFrame("status_claire_o_02"));
        bubbleAnimation[0][6].addFrame(CDESpriteFrame.spriteFrame("status_claire_o_03"));
        
        bubbleAnimation[1][6] = CCAnimation.animation("slient", 0.1f);
        bubbleAnimation[1][6].addFrame(CDESpriteFrame.spriteFrame("status_claire_o_01"));
        bubbleAnimation[1][6].addFrame(CDESpriteFrame.spriteFrame("status_claire_o_02"));
        bubbleAnimation[1][6].addFrame(CDESpriteFrame.spriteFrame("status_claire_o_03"));
        
        
        //clean
        bubbleAnimation[0][7] = CCAnimation.animation("clean", 0.1f);
        bubbleAnimation[0][7].addFrame(CDESpriteFrame.spriteFrame("status_claire_clean"));
        bubbleAnimation[0][7].addFrame(CDESpriteFrame.spriteFrame("status_claire_clean"));
        
        bubbleAnimation[1][7] = CCAnimation.animation("clean", 0.1f);
        bubbleAnimation[1][7].addFrame(CDESpriteFrame.spriteFrame("status_claire_clean"));
        bubbleAnimation[1][7].addFrame(CDESpriteFrame.spriteFrame("status_claire_clean"));
        

        //bubble drink
        bubbleDrink[0] = CCAnimation.animation("bubbleDrink", 0.1f);
        bubbleDrink[0].addFrame(CDESpriteFrame.spriteFrame("status_drink_01a"));
        bubbleDrink[0].addFrame(CDESpriteFrame.spriteFrame("status_drink_02a"));
        bubbleDrink[0].addFrame(CDESpriteFrame.spriteFrame("status_drink_03a"));
        bubbleDrink[0].addFrame(CDESpriteFrame.spriteFrame("status_drink_04a"));
        bubbleDrink[0].addFrame(CDESpriteFrame.spriteFrame("status_drink_05a"));
        bubbleDrink[0].addFrame(CDESpriteFrame.spriteFrame("status_drink_06a"));
       
        bubbleDrink[1] = CCAnimation.animation("bubbleDrink", 0.1f);
        bubbleDrink[1].addFrame(CDESpriteFrame.spriteFrame("status_drink_01"));
        bubbleDrink[1].addFrame(CDESpriteFrame.spriteFrame("status_drink_02"));
        bubbleDrink[1].addFrame(CDESpriteFrame.spriteFrame("status_drink_03"));
        bubbleDrink[1].addFrame(CDESpriteFrame.spriteFrame("status_drink_04"));
        bubbleDrink[1].addFrame(CDESpriteFrame.spriteFrame("status_drink_05"));
        bubbleDrink[1].addFrame(CDESpriteFrame.spriteFrame("status_drink_06"));
        
        // The third variant, reached only through getBubbleDrink(2).
        bubbleDrink[2] = CCAnimation.animation("tableDrink", 0.1f);
        bubbleDrink[2].addFrame(CDESpriteFrame.spriteFrame("status_drink_01b"));
        bubbleDrink[2].addFrame(CDESpriteFrame.spriteFrame("status_drink_02b"));
        bubbleDrink[2].addFrame(CDESpriteFrame.spriteFrame("status_drink_03b"));
        bubbleDrink[2].addFrame(CDESpriteFrame.spriteFrame("status_drink_04b"));
        bubbleDrink[2].addFrame(CDESpriteFrame.spriteFrame("status_drink_05b"));
        bubbleDrink[2].addFrame(CDESpriteFrame.spriteFrame("status_drink_06b"));
        
        //owner order
        ownerOrder = CCAnimation.animation("ownerOrder", 0.1f);
        ownerOrder.addFrame(CDESpriteFrame.spriteFrame("claire_note1"));
        ownerOrder.addFrame(CDESpriteFrame.spriteFrame("claire_note2"));
        ownerOrder.addFrame(CDESpriteFrame.spriteFrame("claire_note3"));
        ownerOrder.addFrame(CDESpriteFrame.spriteFrame("claire_note4"));
        
        // Three frames at 0.1 seconds, 0.3 seconds per pass.
        taskNumAnimation = CCAnimation.animation("taskNum", 0.1f);
        taskNumAnimation.addFrame(CDESpriteFrame.spriteFrame("order_n1"));
        taskNumAnimation.addFrame(CDESpriteFrame.spriteFrame("order_n2"));
        taskNumAnimation.addFrame(CDESpriteFrame.spriteFrame("order_n3"));
        
        //--singer
        singerAnimation[0] = CCAnimation.animation("Singer", 0.3f);
      
        // Five copies of singer_1 and then one singer_2 at 0.3 seconds each: singer_1 holds for
        // 1.5 s and singer_2 for 0.3 s, a 1.8 s cycle.
        singerAnimation[0].addFrame(CDESpriteFrame.spriteFrame("singer_1"));        
        singerAnimation[0].addFrame(CDESpriteFrame.spriteFrame("singer_1"));
        singerAnimation[0].addFrame(CDESpriteFrame.spriteFrame("singer_1"));
        singerAnimation[0].addFrame(CDESpriteFrame.spriteFrame("singer_1"));
        singerAnimation[0].addFrame(CDESpriteFrame.spriteFrame("singer_1"));        
        singerAnimation[0].addFrame(CDESpriteFrame.spriteFrame("singer_2"));        
        
        singerAnimation[1] = CCAnimation.animation("Singer", 0.2f);
        
        // Eleven frames at 0.2 seconds make a 2.2 second cycle. singer2_1 opens with a 1.0 second
        // hold, followed by the steps 2, 1, 2, 3, 2, 3.
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_1"));        
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_1"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_1"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_1"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_1"));        
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_2"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_1"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_2"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_3"));        
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_2"));
        singerAnimation[1].addFrame(CDESpriteFrame.spriteFrame("singer2_3"));       
	}	
	
	/**
	 * type 0 gives the "a" variant, 1 the plain one and 2 the "tableDrink" one. Any other value
	 * throws ArrayIndexOutOfBoundsException, and before initAnimation the result is null.
	 */
	public static CCAnimation getBubbleDrink(int type)
	{
		return bubbleDrink[type];
	}
	
	/**
	 * Returns the single shared ownerOrder object, which is null until initAnimation has run.
	 */
	public static CCAnimation getOwnerOrderAnimation()
	{
		return ownerOrder;
	}
	
	/**
	 * Follows the same shared-object and null-before-init rule as getOwnerOrderAnimation.
	 */
	public static CCAnimation getTaskNumAnimation()
	{
		return taskNumAnimation;
	}
	
	/**
	 * type 0 gives the still bar_normal frame and 1 the ten-frame motion; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CCAnimation getBartenderAnimation(int type)
	{
		return bartender[type];
	}
	
	/**
	 * type must be 0 or 1; slot 0 runs at 0.3 seconds per frame and slot 1 at 0.2 seconds.
	 */
	public static CCAnimation getSingerAnimation(int type)
	{
		return singerAnimation[type];
	}
	
	/**
	 * dir 0 to 2 picks the left, down or up row, and drink 0 to 2 picks the A, B or C frame set.
	 * For example, (1, 2) returns the down_C loop. Values outside these ranges throw.
	 */
	public static CCAnimation getWalkAnimation(int dir,int drink)
	{		
		return  cAnimation[dir][drink];
	}
	
	/**
	 * Adds 3 to dir to reach the idle rows, so only dir 0 and 1 are in range; dir 2 would read row
	 * 5 and throw. For example, (0, 1) reads cAnimation[3][1], the single claire_stand_A frame.
	 */
	public static CCAnimation getIdleAnimation(int dir,int drink)
	{
		return cAnimation[dir+3][drink];
	}
	
	/**
	 * type picks the variant row (0 or 1) and bubblestate picks the column (0 to 7). For example,
	 * (1, 4) returns the plain vomit bubble and (0, 0) the slower "a" wait bubble.
	 */
	public static CCAnimation getBubbleStateAnimation(int type,int bubblestate)
	{
		return bubbleAnimation[type][bubblestate];
	}
	
	/**
	 * type is the customer type slot. Slots 0 to 6 are filled; any higher slot still inside
	 * CUSTOMER_TYPE_COUNT returns null.
	 */
	public static CCAnimation getNPCStandAnimation(int type)
	{
		return npcStand[type];
	}
	
	/**
	 * Uses the same index and null rules as getNPCStandAnimation; every filled slot runs 0.8
	 * seconds.
	 */
	public static CCAnimation getNPCSitAnimation(int type)
	{
		return npcSit[type];
	}
	
	/**
	 * Uses the same index and null rules as getNPCStandAnimation; the result continues from the
	 * last frame of the matching getNPCSitAnimation result.
	 */
	public static CCAnimation getNPCSitEffectAnimation(int type)
	{
		return npcSitEffect[type];
	}
	
	/**
	 * type 0 gives the "a" heart frames and 1 the plain ones; both play from 06 down to 01.
	 */
	public static CCAnimation getHeartAnimation(int type)
	{
		return heartAnimation[type];
	}
	
	/**
	 * type 0 alternates images 07 and 09, and type 1 alternates 08 and 10, each image held for 0.6
	 * seconds.
	 */
	public static CCAnimation getHeartEffectAnimation(int type)
	{
		return heartEffectAnimation[type];
	}
	
	/**
	 * Returns the six-frame bf2 animation, not the fight bubble of the same name; that bubble
	 * comes from getBubbleStateAnimation with bubblestate 3.
	 */
	public static CCAnimation getFightAnimation()
	{
		return fightAnimation;
	}
}
