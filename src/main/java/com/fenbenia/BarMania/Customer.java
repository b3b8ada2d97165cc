/*
 * Runs one bar customer in a cocos2d scene. The node holds one sprite per customer type, and only
 * the sprite for the current type is shown, along with a satisfaction heart and a short
 * heart-change effect. appear starts a standing, waiting customer, and sitDown starts a seated one
 * from copied CustomerData. From then on, the per-frame update animates the sprite, moves through
 * timed states such as thinking, drinking and paying, rolls random incidents, and lowers
 * satisfaction over time. changeState records each state and shows money or bubbles at the
 * BarTable seat given by setBarTable; satisfaction below zero leads to angryLeave, then leave,
 * then disappear, and saveGame and loadGame store and rebuild the same fields in
 * SharedPreferences.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;

public class Customer extends CCNode {
    
    /**
     * Live state of this customer: type, state, satisfy and the timers here drive every branch
     * below, and sitDown overwrites most of it from another customer's data.
     */
    CustomerData cData;
    
    /**
     * Time added up by update toward frameTime; it goes back to 0 each time the frame advances.
     */
    float interval;
    /**
     * Current animation frame: while waiting it indexes customerFrameSequence, and in later states
     * it is the npcSit frame 0 to 2 itself.
     */
    int frame;
    /**
     * How long the current frame stays on screen: taken from customerTimeSequence while waiting,
     * and overwritten with a fixed 0.2 by update in later states.
     */
    float frameTime;
    
    /**
     * Frame each customer type freezes on while its overlay blinks, used by standing customers
     * (_kind 0) and indexed by cData.type.
     */
    int[] standStopFrame = {0, 0, 1, 0, 2, 1, 3};
    /**
     * The seated counterpart: every seated type freezes on npcSit frame 0.
     */
    int[] sitStopFrame = {0, 0, 0, 0, 0, 0, 0};
    
    /**
     * One sprite per customer type, all built at once so that a type change only toggles
     * visibility; only customer[cData.type] is ever shown.
     */
    CDESprite[] customer = new CDESprite[Define.CUSTOMER_TYPE_COUNT];
    /**
     * Overlay per type that blinks at zero satisfaction or while vomiting; while it is visible,
     * update stops advancing the body animation.
     */
    CDESprite[] customerEffect = new CDESprite[Define.CUSTOMER_TYPE_COUNT];
    
    /**
     * Satisfaction meter whose display frame index equals cData.satisfy, which changeSatisfy keeps
     * at 5 or below before showing it.
     */
    CDESprite heart;
    /**
     * Short pop-up that changeSatisfy plays when satisfaction goes up or down; heartEffectEnd
     * hides it again.
     */
    CDESprite heartEffect;
    
    /**
     * 0 builds a mirrored standing customer and any other value a seated one; it also picks which
     * stop frames and overlay frames are used.
     */
    int _kind;
    /**
     * Seat slot at _barTable, passed to every BarTable call so the table updates the right seat.
     */
    int _dir;
    /**
     * Number of this customer, used only to make its save keys unique within a slot.
     */
    int _index;
    
    /**
     * Table this customer sits at, or null; disappear, leave, sitDown, angryLeave and showSatisfy
     * all branch on it.
     */
    BarTable _barTable;
    
    public Customer(int index,int kind) {
        // Defaults until appear, sitDown or loadGame sets real values; type -1 means no customer
        // type has been chosen yet.
        cData = new CustomerData();
        
        cData.type = -1;
        cData.state = Define.CUSTOMER_STATE_NULL;
        cData.order = false;
        cData.sit = false;
        // Placeholder drink: appear replaces it with a weighted roll, or keeps it if that roll
        // picks nothing.
        cData.drink = Define.rand() % Define.TOTAL_DRINK;
        cData.satisfy = Define.DEFAULT_SATISFY;
        cData.satisfyFactor = 1.0f;
        cData.event = -1;
        cData.eventTime = 0.0f;
        cData.isFirst = false;
        cData.neighbor = 0;
        
        // Sprite frame names for the standing overlay, one per type, in the same order as the type
        // index.
        String[] standname = {"cus_boy_6", "cus_girl_4", "cus_rummy_4", "cus_athlete_3", "cus_reporter_4",
            "cus_actress_3", "cus_million_5"};
        
        // Every type gets its body sprite and overlay sprite now, both hidden, so appear and
        // sitDown only have to show the ones for cData.type.
        for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
            
            customer[i] = CDESprite.sprite("front_A1");
            addChild(customer[i]);
            customer[i].setVisible(false);
            
            // Standing customers are flipped horizontally with scaleX -1 and use the stand
            // animation; their overlay is a single named frame with no animation.
            if (kind == 0) {
                customer[i].setScaleX(-1.0f);
                customer[i].addAnimation(CharacterAnimation.getNPCStandAnimation(i));
                customer[i].setDisplayFrame("npcStand", 0);
                
                customerEffect[i] = CDESprite.sprite(standname[i]);
                customerEffect[i].setVisible(false);
                customerEffect[i].setScaleX(-1.0f);
                addChild(customerEffect[i]);
            }
            else {
                customer[i].setScaleX(1.0f);
                customer[i].addAnimation(CharacterAnimation.getNPCSitAnimation(i));
                customer[i].setDisplayFrame("npcSit", 0);
                
                customerEffect[i] = CDESprite.sprite("front_A1");
                customerEffect[i].setVisible(false);
                customerEffect[i].setScaleX(1.0f);
                customerEffect[i].addAnimation(CharacterAnimation.getNPCSitEffectAnimation(i));
                customerEffect[i].setDisplayFrame("npcSitEffect", 0);
                addChild(customerEffect[i]);
            }
        }
        
        // z order 3 draws the heart and its effect above the body and overlay sprites, which are
        // added at the default order.
        heart = CDESprite.sprite();
        addChild(heart, 3);
        heart.setPosition(0.0f, 15.0f);
        CCAnimation anim = CharacterAnimation.getHeartAnimation(1);
        heart.addAnimation(anim);
        // Frame 1 is only a starting picture; appear, showSatisfy and changeSatisfy set the real
        // satisfaction frame later.
        heart.setDisplayFrame("heart", 1);
        heart.setVisible(true);
        
        heartEffect = CDESprite.sprite();
        addChild(heartEffect, 3);
        heartEffect.setPosition(5.0f, 50.0f);
        heartEffect.setVisible(false);
        
        _barTable = null;
        _dir = 0;
        _index = index;
        _kind = kind;
        
        // The node stays hidden until appear, sitDown or loadGame shows it.
        setVisible(false);
        
    }
    
    /**
     * Turns this node into a newly arrived standing customer of the given type. It resets the
     * animation, rolls the drink and the incident, sets starting satisfaction from bar upgrades,
     * and fades the sprite in.
     */
    void appear(int type) {
        
        setVisible(true);
        
        interval = 0.0f;
        cData.type = type;
        
        for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++)
            customer[i].setVisible(false);
        
        customer[cData.type].setOpacity(255);
        customer[cData.type].setVisible(true);
        customer[cData.type].setDisplayFrame("npcStand", 0);
        
        cData.satisfyInterval = 0.0f;
        
        // Weighted pick: num from Define.rand() % 100 walks this type's row of customerDrinkMap,
        // subtracting each weight until num falls below one. With weights 30, 50, 20 and num 45:
        // 45 is not below 30, so num becomes 15, which is below 50, giving drink 1. If the weights
        // run out first, cData.drink keeps its earlier value.
        int num = Define.rand() % 100;
        
        for (int i = 0; i < Define.TOTAL_DRINK; i++) {
            if (num < Define.customerDrinkMap[cData.type][i]) {
                cData.drink = i;
                break;
            }
            num -= Define.customerDrinkMap[cData.type][i];
        }
        
        BarLogic barLogic = BarLogic.sharedBarLogic();
        
        // Base satisfaction is 3, plus 1 for a TV and 1 for singer 0. A new customer therefore
        // starts at 3, 4 or 5, inside the heart's 0 to 5 range.
        cData.satisfy = 3;
        
        if (barLogic.tv)
            cData.satisfy++;
        
        if (barLogic.getSinger(0))
            cData.satisfy++;
        
        // satisfyFactor multiplies the heart time in update, so with singer 1 each lost heart
        // takes 1.5 times as long.
        cData.satisfyFactor = 1.0f;
        
        if (barLogic.getSinger(1))
            cData.satisfyFactor = 1.5f;
        
        heart.setVisible(true);
        heart.setDisplayFrame("heart", cData.satisfy);
        
        frame = 0;
        // Animation starts at frame 0 with that frame's time. A table entry of exactly 5.0 is
        // lengthened by Define.rand() % 5, so customers of one type pause for different lengths.
        frameTime = Define.customerTimeSequence[cData.type][0];
        if (frameTime == 5.0f)
            frameTime += Define.rand() % 5;
        
        cData.state = Define.CUSTOMER_STATE_WAITING;
        
        // The same subtract-the-weights walk over five customerAttriMap entries picks this
        // customer's incident. If no entry is hit, cData.event and eventTime keep their previous
        // values.
        num = Define.rand() % 100;
        
        for (int i = 0; i < 5; i++) {
            if (num < Define.customerAttriMap[type][i]) {
                cData.event = i;
                cData.eventTime = 1.0f;
                break;
            }
            num -= Define.customerAttriMap[type][i];
        }
        
        // The fade-in starts from fully transparent whatever opacity a reused node was left at,
        // for example after the fade-out in leave.
        customer[cData.type].setOpacity(0);
        
        CCAction action = CCFadeIn.action(0.2f);
        customer[cData.type].runAction(action);
    }
    
    /**
     * Last step of leaving, run by the CCCallFunc at the end of leave's fade-out. CCCallFunc finds
     * the method by the string "disappear", so it stays public under this name.
     */
    public void disappear() {
        
        for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
            customerEffect[i].stopAllActions();
            customerEffect[i].setVisible(false);
        }
        
        // A seated customer frees its seat through the table, and a standing one lowers
        // barLogic.standCustomer instead. Reaching disappear twice for one customer would
        // therefore free or count it twice.
        if (_barTable != null)
            _barTable.customerLeave(_dir);
        else {
            BarLogic barLogic = BarLogic.sharedBarLogic();
            barLogic.standCustomer--;
        }
        
        // NULL has no branch in changeState, so this only resets the state and eventInterval.
        changeState(Define.CUSTOMER_STATE_NULL);
        
        setVisible(false);
        
        // Only story mode checks for the end of the level after each departure.
        MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
        if (mainGameLogic.curMode == Define.GAME_MODE_STORY) {
            
            BarLogic barLogic = BarLogic.sharedBarLogic();
            barLogic.checkGameEnd();
        }
    }
    
    /**
     * Resets and hides this customer at once, with no fade. Unlike disappear, it neither calls the
     * table nor changes barLogic.standCustomer.
     */
    void standUp() {
        
        cData.state = Define.CUSTOMER_STATE_NULL;
        setVisible(false);
        
        for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++)
            customer[i].setVisible(false);
        
        customerEffect[cData.type].setVisible(false);
    }
    
    /**
     * Takes over a customer as seated by copying its CustomerData fields, always into THINKING;
     * update turns that into ORDER once eventInterval passes 3. satisfyInterval, eventInterval and
     * neighbor are not copied and keep this object's values.
     */
    void sitDown(CustomerData customerData) {
        setVisible(true);
        heart.setVisible(false);
        
        cData.type = customerData.type;
        cData.state = Define.CUSTOMER_STATE_THINKING;
        cData.order = customerData.order;
        cData.sit = customerData.sit;
        cData.drink = customerData.drink;
        cData.satisfy = customerData.satisfy;
        cData.event = customerData.event;
        cData.eventTime = customerData.eventTime;
        cData.isFirst = customerData.isFirst;
        cData.satisfyFactor = customerData.satisfyFactor;
        
        interval = 0.0f;
        
        for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++)
            customer[i].setVisible(false);
        
        customer[cData.type].setVisible(true);
        customer[cData.type].setDisplayFrame("npcSit", 0);
        customer[cData.type].setOpacity(255);

        frame = 0;
        frameTime = Define.customerTimeSequence[cData.type][0];
        if (frameTime == 5.0f)
            frameTime += Define.rand() % 5;
        
        // A customer arriving with no hearts left starts the blinking overlay and freezes on its
        // stop frame, the same way changeSatisfy reacts when satisfaction reaches 0.
        if (cData.satisfy == 0) {
            
            customerEffect[cData.type].setVisible(true);
            
            CCAction action = CCRepeatForever.action(
                    CCSequence.actions(CCFadeIn.action(0.2f), CCFadeOut.action(0.2f)));
            customerEffect[cData.type].runAction(action);
            
            if (_kind == 0) {
                customer[cData.type].setDisplayFrame("npcStand", standStopFrame[cData.type]);
            }
            else {
                customer[cData.type].setDisplayFrame("npcSit", sitStopFrame[cData.type]);
                customerEffect[cData.type].setDisplayFrame("npcSitEffect", 0);
            }
        }
        
        // Each table seat 0 to 3 that is in a fight, vomit or complaint state multiplies this
        // customer's heart time by that incident's per-type value. With singer 1 (factor 1.5) and
        // one fighting seat whose value is 0.5, the factor becomes 0.75.
        if (_barTable != null) {
            for (int i = 0; i < 4; i++) {
                int state = _barTable.getCustomerState(i);
                if (state == Define.CUSTOMER_STATE_FIGHT)
                    cData.satisfyFactor *= Define.fightEffectValue[cData.type];
                else if (state == Define.CUSTOMER_STATE_VOMIT)
                    cData.satisfyFactor *= Define.vomitEffectValue[cData.type];
                else if (state == Define.CUSTOMER_STATE_COMPLAINT)
                    cData.satisfyFactor *= Define.complaintEffectValue[cData.type];
            }
            
            // dfactor is the factor appear gives with no incidents around. Ending below it means
            // hearts are lost sooner than normal, and the table's heart effect starts at this
            // seat.
            float dfactor = 1.0f;
            
            BarLogic barLogic = BarLogic.sharedBarLogic();
            if (barLogic.getSinger(1)) {
                dfactor = 1.5f;
            }
            
            if (cData.satisfyFactor < dfactor)
                _barTable.startHeartEffect(_dir);
        }
    }
    
    /**
     * Needed before a seated customer reaches money or incident states, since those branches of
     * changeState, update and loadGame call _barTable directly.
     */
    void setBarTable(BarTable barTable, int dir) {
        _barTable = barTable;
        _dir = dir;
    }
    
    /**
     * Starts the exit: stops every overlay, sets DISAPPEAR so update no longer lowers
     * satisfaction, and fades the sprite out over 0.2 before disappear runs.
     */
    void leave() {
        for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
            customerEffect[i].stopAllActions();
            customerEffect[i].setVisible(false);
        }
        
        changeState(Define.CUSTOMER_STATE_DISAPPEAR);
        
        // Opacity is reset to full so the fade-out always starts from visible, even if appear's
        // fade-in was still running.
        customer[cData.type].setOpacity(255);
        
        CCAction action = CCSequence.actions(CCFadeOut.action(0.2f), CCCallFunc.action(this, "disappear"));
        customer[cData.type].runAction(action);
        
        // Ends the seat heart effect that sitDown or loadGame may have started.
        if (_barTable != null)
            _barTable.closeHeartEffect(_dir);
    }
    
    /**
     * Runs when satisfaction drops below zero. It counts the loss in both the level and the total
     * counters, cancels an order placed in the DRINK state, closes the bar at once in survival
     * mode, and releases the seat if the customer was in an incident state.
     */
    void angryLeave() {
        
        SoundMgr.sharedSoundMgr().playSound(Define.SE_Bad);
        MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
        mainGameLogic.numLost++;
        mainGameLogic.totalLost++;
        
        if (cData.state == Define.CUSTOMER_STATE_DRINK) {
            BarLogic barLogic = BarLogic.sharedBarLogic();
            barLogic.cancelOrder(cData.drink);
        }
        
        if (mainGameLogic.curMode == Define.GAME_MODE_SURVIVAL) {
            BarLogic barLogic = BarLogic.sharedBarLogic();
            barLogic.closeBar();
        }
        
        // Any state whose value lies between NOISE and COMPLAINT inclusive counts as an incident
        // here, so a new state constant placed in that range joins this check.
        if (cData.state >= Define.CUSTOMER_STATE_NOISE && cData.state <= Define.CUSTOMER_STATE_COMPLAINT) {
            if (_barTable != null)
                _barTable.completeCustomer(_dir);
        }
        
        // leave comes last because it overwrites cData.state with DISAPPEAR, which the checks
        // above read.
        leave();
    }
    
    /**
     * Records a state change and restarts eventInterval, so every timed state in update measures
     * from its own start. It then shows the matching money sign or bubble at this seat. States
     * without a branch here, such as NULL, DISAPPEAR, THINKING or ORDER, only reset the timer,
     * which is why update sets the menu bubble itself after switching to ORDER.
     */
    void changeState(int state) {
        
        cData.state = state;
        cData.eventInterval = 0.0f;
        
        if (cData.state == Define.CUSTOMER_STATE_MONEY) {
            _barTable.showMoney(_dir);
        }
        else if (cData.state == Define.CUSTOMER_STATE_NOISE) {
            _barTable.setBubble(_dir, Bubble.BUBBLE_NOISE);
        }
        else if (cData.state == Define.CUSTOMER_STATE_ALLURE) {
            _barTable.setBubble(_dir, Bubble.BUBBLE_ALLURE);
        }
        else if (cData.state == Define.CUSTOMER_STATE_FIGHT) {
            _barTable.setBubble(_dir, Bubble.BUBBLE_FIGHT);
        }
        else if (cData.state == Define.CUSTOMER_STATE_VOMIT) {
            _barTable.setBubble(_dir, Bubble.BUBBLE_VOMIT);
        }
        else if (cData.state == Define.CUSTOMER_STATE_COMPLAINT) {
            _barTable.setBubble(_dir, Bubble.BUBBLE_COMPLAINT);
        }
        
        // Vomiting starts the same blinking overlay as zero satisfaction, but a seated overlay
        // shows frame 1 instead of 0.
        if (cData.state == Define.CUSTOMER_STATE_VOMIT) {
            
            customerEffect[cData.type].setVisible(true);
            
            CCAction action = CCRepeatForever.action(
                    CCSequence.actions(CCFadeIn.action(0.2f), CCFadeOut.action(0.2f)));
            customerEffect[cData.type].runAction(action);
            
            if (_kind == 0) {
                customer[cData.type].setDisplayFrame("npcStand", standStopFrame[cData.type]);
            }
            else {
                customer[cData.type].setDisplayFrame("npcSit", sitStopFrame[cData.type]);
                customerEffect[cData.type].setDisplayFrame("npcSitEffect", 1);
            }
        }
    }
    
    /**
     * Sets both this node's heart and the table's seat heart to cData.satisfy.
     */
    void showSatisfy() {
        heart.setDisplayFrame("heart", cData.satisfy);
        
        if (_barTable != null)
            _barTable.setHeart(_dir, cData.satisfy);
    }
    
    /**
     * Called by name from the CCCallFunc in changeSatisfy once the fade-out ends, so it stays
     * public under this name.
     */
    public void heartEffectEnd() {
        heartEffect.setVisible(false);
    }
    
    /**
     * Adds value to satisfaction and plays a falling or rising heart effect. The result decides
     * what happens next: blinking at 0, clamping at 5, or an angry exit below 0. Nothing happens
     * unless the state is above NULL.
     */
    void changeSatisfy(int value) {
        
        if (cData.state > Define.CUSTOMER_STATE_NULL) {
            
            // Effect animation 1 is used for a loss and 0 for a gain; a value of 0 plays no effect
            // but still refreshes the hearts.
            if (value < 0) {
                CCAnimation ani = CharacterAnimation.getHeartEffectAnimation(1);
                heartEffect.setDisplayFrame(ani.frames().get(0));
                heartEffect.setVisible(true);
                heartEffect.setOpacity(0);
                // Stopping earlier actions first also cancels a pending heartEffectEnd, so an
                // older sequence can't hide this new effect early.
                heartEffect.stopAllActions();
                heartEffect.runAction(CCAnimate.action(ani));
                
                // Fade in 0.3, hold 0.6, fade out 0.3, then hide: about 1.2 in total, while the
                // frame animation runs alongside.
                CCAction action = CCSequence.actions(CCFadeIn.action(0.3f), CCDelayTime.action(0.6f),
                        CCFadeOut.action(0.3f), CCCallFunc.action(this, "heartEffectEnd"));
                heartEffect.runAction(action);
            }
            else if (value > 0) {
                CCAnimation ani = CharacterAnimation.getHeartEffectAnimation(0);
                heartEffect.setDisplayFrame(ani.frames().get(0));
                heartEffect.setVisible(true);
                heartEffect.setOpacity(0);
                heartEffect.stopAllActions();
                heartEffect.runAction(CCAnimate.action(ani));
                
                CCAction action = CCSequence.actions(CCFadeIn.action(0.3f), CCDelayTime.action(0.6f),
                        CCFadeOut.action(0.3f), CCCallFunc.action(this, "heartEffectEnd"));
                heartEffect.runAction(action);
            }
            
            // Trace: satisfy 1 with value -1 gives 0, which starts the blinking overlay; the next
            // -1 gives -1, and the customer leaves angrily. A gain from 5 to 6 is clamped back to
            // 5.
            cData.satisfy += value;
            
            if (cData.satisfy >= 0) {
                
                if (cData.satisfy == 0) {
                    
                    customerEffect[cData.type].setVisible(true);
                    
                    CCAction action = CCRepeatForever.action(
                            CCSequence.actions(CCFadeIn.action(0.2f), CCFadeOut.action(0.2f)));
                    customerEffect[cData.type].runAction(action);
                    
                    if (_kind == 0) {
                        customer[cData.type].setDisplayFrame("npcStand", standStopFrame[cData.type]);
                    }
                    else {
                        customer[cData.type].setDisplayFrame("npcSit", sitStopFrame[cData.type]);
                        customerEffect[cData.type].setDisplayFrame("npcSitEffect", 0);
                    }
                }
                // The clamp keeps the heart frame index within 0 to 5.
                if (cData.satisfy > 5) {
                    cData.satisfy = 5;
                }
                showSatisfy();
            }
            else {
                
                // A customer leaving while in a fight, vomit or complaint state first has
                // recoverEffect called on the table for that state.
                if (_barTable != null) {
                    if (cData.state == Define.CUSTOMER_STATE_FIGHT ||
                            cData.state == Define.CUSTOMER_STATE_VOMIT ||
                            cData.state == Define.CUSTOMER_STATE_COMPLAINT) {
                        _barTable.recoverEffect(cData.state, true);
                    }
                }
                
                angryLeave();
            }
        }
    }
    
    /**
     * Per-frame step given the elapsed time dt, in a fixed order: animation, then timed state
     * changes, then satisfaction decay, which can make the customer leave within the same call.
     */
    void update(float dt) {
        
        // Waiting customers step through their type's idle sequence. customerFrame gives its
        // length, and customerFrameSequence holds 1-based frame numbers, hence the -1. For a
        // length of 3, frame goes 0, 1, 2 and then wraps to 0.
        if (cData.state == Define.CUSTOMER_STATE_WAITING) {
            
            // The body animation pauses while the overlay is visible, so the stop frame set with
            // it stays on screen.
            if (!customerEffect[cData.type].getVisible()) {
                
                interval += dt;
                
                if (interval > frameTime) {
                    
                    frame++;
                    if (Define.customerFrame[cData.type] == frame)
                        frame = 0;
                    
                    customer[cData.type].setDisplayFrame("npcStand", Define.customerFrameSequence[cData.type][frame] - 1);
                    
                    frameTime = Define.customerTimeSequence[cData.type][frame];
                    if (frameTime == 5.0f)
                        frameTime += Define.rand() % 5;
                    interval = 0.0f;
                }
            }
        }
        else if (cData.state > Define.CUSTOMER_STATE_WAITING) {
            
            // States above WAITING animate with npcSit frames at a fixed 0.2 step.
            if (!customerEffect[cData.type].getVisible()) {
                
                frameTime = 0.2f;
                
                interval += dt;
                
                if (interval > frameTime) {
                    
                    // With neighbor 1 the customer switches between frames 0 and 2, and any other
                    // frame jumps to 0; otherwise it cycles 0, 1, 2.
                    if (cData.neighbor == 1) {
                        if (frame == 0)
                            frame = 2;
                        else
                            frame = 0;
                    }
                    else {
                        frame++;
                        if (frame >= 3)
                            frame = 0;
                    }
                    customer[cData.type].setDisplayFrame("npcSit", frame);
                    
                    interval = 0.0f;
                }
            }
            
            // eventInterval counts time in the current state; changeState sets it back to 0, so
            // each threshold below is measured from entering that state.
            cData.eventInterval += dt;
            
            // After 3 in THINKING the customer orders. The tutorial hook runs first, and the menu
            // bubble is set here because changeState has no ORDER branch.
            if (cData.state == Define.CUSTOMER_STATE_THINKING && cData.eventInterval > 3.0f) {
                BarLogic barLogic = BarLogic.sharedBarLogic();
                barLogic.showNextTutorial();
                
                changeState(Define.CUSTOMER_STATE_ORDER);
                
                if (_barTable != null) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_MENU);
                }
            }
            else if (cData.state == Define.CUSTOMER_STATE_DRINKING && cData.eventInterval > 7.0f) {
                
                // After 7 in DRINKING, one incident is rolled with the same subtract-the-weights
                // walk as appear, over five attribute weights adjusted for bar upgrades.
                int num = Define.rand() % 100;
                
                BarLogic barLogic = BarLogic.sharedBarLogic();
                
                for (int i = 0; i < 5; i++) {
                    int percent = Define.customerAttriMap[cData.type][i];
                    
                    // percent is an int, so each compound assignment casts the float result back
                    // and truncates it. A noise weight of 7 with a TV becomes 8 (from 8.4), and a
                    // vomit weight of 7 with a toilet becomes 3 (from 3.5).
                    if (i == Define.CUSTOMER_ATTRI_NOISE) {
                        if (barLogic.tv)
                            percent += percent * 0.2f;
                    }
                    else if (i == Define.CUSTOMER_ATTRI_VOMIT) {
                        if (barLogic.toilet)
                            percent -= percent * 0.5f;
                    }
                    
                    if (num < percent) {
                        
                        if (i == Define.CUSTOMER_ATTRI_NOISE) {
                            barLogic.showTutorialPopUp(6);
                            SoundMgr.sharedSoundMgr().playSound(Define.SE_Noise);
                            _barTable.applyEffect(Define.CUSTOMER_STATE_NOISE, true);
                            changeState(Define.CUSTOMER_STATE_NOISE);
                        }
                        else if (i == Define.CUSTOMER_ATTRI_ALLURE) {
                            MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
                            if (mainGameLogic.curMode == Define.GAME_MODE_STORY)
                                barLogic.allureCount++;
                            
                            barLogic.showTutorialPopUp(7);
                            SoundMgr.sharedSoundMgr().playSound(Define.SE_Kiss);
                            _barTable.applyEffect(Define.CUSTOMER_STATE_ALLURE, true);
                            changeState(Define.CUSTOMER_STATE_ALLURE);
                        }
                        else if (i == Define.CUSTOMER_ATTRI_FIGHT) {
                            // This branch makes no changeState call. When canFight is false,
                            // nothing happens and the customer moves on to pay below, as if no
                            // incident had been rolled.
                            if (_barTable.canFight()) {
                                MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
                                if (mainGameLogic.curMode == Define.GAME_MODE_STORY)
                                    barLogic.fightCount++;
                                
                                barLogic.showTutorialPopUp(8);
                                _barTable.setFight();
                                _barTable.applyEffect(Define.CUSTOMER_STATE_FIGHT, true);
                            }
                        }
                        else if (i == Define.CUSTOMER_ATTRI_VOMIT) {
                            barLogic.showTutorialPopUp(9);
                            SoundMgr.sharedSoundMgr().playSound(Define.SE_Vomit);
                            _barTable.applyEffect(Define.CUSTOMER_STATE_VOMIT, true);
                            changeState(Define.CUSTOMER_STATE_VOMIT);
                        }
                        else if (i == Define.CUSTOMER_ATTRI_COMPLAINT) {
                            barLogic.showTutorialPopUp(10);
                            SoundMgr.sharedSoundMgr().playSound(Define.SE_Angry);
                            _barTable.applyEffect(Define.CUSTOMER_STATE_COMPLAINT, true);
                            changeState(Define.CUSTOMER_STATE_COMPLAINT);
                        }
                        break;
                    }
                    num -= percent;
                }
                
                // If the state is still DRINKING, for example because nothing was rolled, the
                // customer moves to PREMONEY and that state's timer starts.
                if (cData.state == Define.CUSTOMER_STATE_DRINKING)
                    changeState(Define.CUSTOMER_STATE_PREMONEY);
                
                // A vomiting customer also gets the seat's vomit display, after changeState has
                // set its bubble.
                if (cData.state == Define.CUSTOMER_STATE_VOMIT)
                    _barTable.showVomit(_dir);
            }
            else if (cData.state == Define.CUSTOMER_STATE_ALLURE || cData.state == Define.CUSTOMER_STATE_NOISE) {
                
                // eventInterval also grows once per frame above, at the top of this update, so this adds a second dt.
                // The 2.0 threshold is therefore reached after about one second of real time.
                cData.eventInterval += dt;
                if (cData.eventInterval > 2.0f)
                    _barTable.completeCustomer(_dir);
            }
            else if (cData.state == Define.CUSTOMER_STATE_PREMONEY) {
                
                // As in the allure and noise branch, dt is added a second time, so the 2.0 wait
                // before MONEY also passes in about one second.
                cData.eventInterval += dt;
                
                if (cData.eventInterval > 2.0f) {
                    BarLogic barLogic = BarLogic.sharedBarLogic();
                    if (barLogic.firstLock)
                        barLogic.showNextTutorial();
                    changeState(Define.CUSTOMER_STATE_MONEY);
                }
            }
        }
        
        // Satisfaction decays in every live state, waiting or seated, and is frozen while
        // barLogic.firstLock is set. If customerHeartTime were 10 with factor 1.5, one heart would
        // go every 15, and a customer starting at 3 would leave angrily at the fourth loss, about
        // 60 in.
        if (cData.state != Define.CUSTOMER_STATE_NULL && cData.state != Define.CUSTOMER_STATE_DISAPPEAR) {
            
            BarLogic barLogic = BarLogic.sharedBarLogic();
            if (!barLogic.firstLock)
                cData.satisfyInterval += dt;
            
            if (cData.satisfyInterval > (Define.customerHeartTime[cData.type] * cData.satisfyFactor)) {
                cData.satisfyInterval = 0.0f;
                changeSatisfy(-1);
            }
        }
    }
    
    /**
     * Restores this customer from the current save slot, then rebuilds what the screen needs:
     * sprite, visibility, the seat's bubble, drink or money, the hearts and the heart effect.
     * Seated customers need setBarTable called first, since those branches use _barTable directly.
     */
    void loadGame() {
        Context context = CDEFramework.getContext();
        // Mode 0 is Context.MODE_PRIVATE; saveGame opens the same preference file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.preferences_name), 0);
        
        int index = SaveDataControl.sharedSaveDataControl().index;
        String tmp;
        
        // Keys combine the slot from SaveDataControl with _index; slot 3 and customer 2 give
        // "Slot03_cdata2_type". They must match saveGame key for key, and a missing key falls back
        // to 0, false or 0.0.
        tmp = String.format("Slot%02d_cdata%d_type", index, _index);
        cData.type = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_cdata%d_state", index, _index);
        cData.state = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_cdata%d_order", index, _index);
        cData.order = sharedPreferences.getBoolean(tmp, false);
        
        tmp = String.format("Slot%02d_cdata%d_sit", index, _index);
        cData.sit = sharedPreferences.getBoolean(tmp, false);
        
        tmp = String.format("Slot%02d_cdata%d_drink", index, _index);
        cData.drink = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_cdata%d_satisfyInterval", index, _index);
        cData.satisfyInterval = sharedPreferences.getFloat(tmp, 0.0f);
        
        tmp = String.format("Slot%02d_cdata%d_satisfy", index, _index);
        cData.satisfy = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_cdata%d_event", index, _index);
        cData.event = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_cdata%d_eventTime", index, _index);
        cData.eventTime = sharedPreferences.getFloat(tmp, 0.0f);
        
        tmp = String.format("Slot%02d_cdata%d_eventInterval", index, _index);
        cData.eventInterval = sharedPreferences.getFloat(tmp, 0.0f);
        
        tmp = String.format("Slot%02d_cdata%d_neighbor", index, _index);
        cData.neighbor = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_cdata%d_satisfyFactor", index, _index);
        cData.satisfyFactor = sharedPreferences.getFloat(tmp, 0.0f);
        
        tmp = String.format("Slot%02d_cdata%d_isFirst", index, _index);
        cData.isFirst = sharedPreferences.getBoolean(tmp, false);
        
        // The c-prefixed keys hold this node's animation timer and position rather than
        // CustomerData fields.
        tmp = String.format("Slot%02d_c%d_interval", index, _index);
        interval = sharedPreferences.getFloat(tmp, 0.0f);
        
        tmp = String.format("Slot%02d_c%d_frame", index, _index);
        frame = sharedPreferences.getInt(tmp, 0);
        
        tmp = String.format("Slot%02d_c%d_frameTime", index, _index);
        frameTime = sharedPreferences.getFloat(tmp, 0.0f);
        
        tmp = String.format("Slot%02d_c%d_position_x", index, _index);
        float x = sharedPreferences.getFloat(tmp, 0.0f);
        tmp = String.format("Slot%02d_c%d_position_y", index, _index);
        float y = sharedPreferences.getFloat(tmp, 0.0f);
        
        setPosition(x, y);
        
        // Nothing is shown for an empty or leaving customer.
        if (cData.state != Define.CUSTOMER_STATE_NULL && cData.state != Define.CUSTOMER_STATE_DISAPPEAR) {
            // A waiting customer comes back standing with its heart shown. Any other live state
            // comes back seated with this heart hidden; showSatisfy then sets the seat heart on
            // the table.
            if (cData.state == Define.CUSTOMER_STATE_WAITING) {
                
                customer[cData.type].setOpacity(255);
                customer[cData.type].setVisible(true);
                customer[cData.type].setDisplayFrame("npcStand", 0);
                
                setVisible(true);
                heart.setVisible(true);
            }
            else {
                setVisible(true);
                heart.setVisible(false);
                
                customer[cData.type].setOpacity(255);
                customer[cData.type].setVisible(true);
                customer[cData.type].setDisplayFrame("npcSit", 0);
                
                // Seated states are redrawn as in changeState, plus DRINKING, ORDER and DRINK,
                // which changeState does not draw.
                if (cData.state == Define.CUSTOMER_STATE_MONEY) {
                    _barTable.showMoney(_dir);
                }
                else if (cData.state == Define.CUSTOMER_STATE_NOISE) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_NOISE);
                }
                else if (cData.state == Define.CUSTOMER_STATE_ALLURE) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_ALLURE);
                }
                else if (cData.state == Define.CUSTOMER_STATE_FIGHT) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_FIGHT);
                }
                else if (cData.state == Define.CUSTOMER_STATE_VOMIT) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_VOMIT);
                }
                else if (cData.state == Define.CUSTOMER_STATE_COMPLAINT) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_COMPLAINT);
                }
                else if (cData.state == Define.CUSTOMER_STATE_DRINKING) {
                    _barTable.setDrink(_dir, cData.drink);
                }
                else if (cData.state == Define.CUSTOMER_STATE_ORDER) {
                    _barTable.setBubble(_dir, Bubble.BUBBLE_MENU);
                }
                else if (cData.state == Define.CUSTOMER_STATE_DRINK) {
                    _barTable.setBubbleDrink(_dir, cData.drink);
                }
                
                if (cData.state == Define.CUSTOMER_STATE_VOMIT)
                    _barTable.showVomit(_dir);
                
                if (cData.state == Define.CUSTOMER_STATE_MONEY)
                    _barTable.showMoney(_dir);
            }
            
            showSatisfy();
            
            // Same heart-effect test as in sitDown, applied to the restored satisfyFactor.
            if (_barTable != null) {
                
                float dfactor = 1.0f;
                
                BarLogic barLogic = BarLogic.sharedBarLogic();
                if (barLogic.getSinger(1)) {
                    dfactor = 1.5f;
                }
                
                if (cData.satisfyFactor < dfactor)
                    _barTable.startHeartEffect(_dir);
            }
        }
    }
    
    /**
     * Writes the 18 values that loadGame reads, under identical keys, in one editor batch for the
     * current slot.
     */
    void saveGame() {
        
        Context context = CDEFramework.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.preferences_name), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        int index = SaveDataControl.sharedSaveDataControl().index;
        String tmp;
        
        tmp = String.format("Slot%02d_cdata%d_type", index, _index);
        editor.putInt(tmp, cData.type);
        
        tmp = String.format("Slot%02d_cdata%d_state", index, _index);
        editor.putInt(tmp, cData.state);

        tmp = String.format("Slot%02d_cdata%d_order", index, _index);
        editor.putBoolean(tmp, cData.order);
        
        tmp = String.format("Slot%02d_cdata%d_sit", index, _index);
        editor.putBoolean(tmp, cData.sit);
        
        tmp = String.format("Slot%02d_cdata%d_drink", index, _index);
        editor.putInt(tmp, cData.drink);
        
        tmp = String.format("Slot%02d_cdata%d_satisfyInterval", index, _index);
        editor.putFloat(tmp, cData.satisfyInterval);
        
        tmp = String.format("Slot%02d_cdata%d_satisfy", index, _index);
        editor.putInt(tmp, cData.satisfy);
        
        tmp = String.format("Slot%02d_cdata%d_event", index, _index);
        editor.putInt(tmp, cData.event);
        
        tmp = String.format("Slot%02d_cdata%d_eventTime", index, _index);
        editor.putFloat(tmp, cData.eventTime);
        
        tmp = String.format("Slot%02d_cdata%d_eventInterval", index, _index);
        editor.putFloat(tmp, cData.eventInterval);
        
        tmp = String.format("Slot%02d_cdata%d_neighbor", index, _index);
        editor.putInt(tmp, cData.neighbor);
        
        tmp = String.format("Slot%02d_cdata%d_satisfyFactor", index, _index);
        editor.putFloat(tmp, cData.satisfyFactor);
        
        tmp = String.format("Slot%02d_cdata%d_isFirst", index, _index);
        editor.putBoolean(tmp, cData.isFirst);
        
        tmp = String.format("Slot%02d_c%d_interval", index, _index);
        editor.putFloat(tmp, interval);
        
        tmp = String.format("Slot%02d_c%d_frame", index, _index);
        editor.putInt(tmp, frame);
        
        tmp = String.format("Slot%02d_c%d_frameTime", index, _index);
        editor.putFloat(tmp, frameTime);
        
        tmp = String.format("Slot%02d_c%d_position_x", index, _index);
        // The node's current position is stored so that loadGame can put the customer back in the
        // same place.
        editor.putFloat(tmp, getPositionRef().x);
        tmp = String.format("Slot%02d_c%d_position_y", index, _index);
        editor.putFloat(tmp, getPositionRef().y);
        
        // commit writes the whole batch to storage synchronously.
        editor.commit();
    }
}
