/*
 * Runs the bar-service screen: it builds every sprite once, then moves a drink order through the
 * shared state held in BartenderLogic. In MATERIAL the player drags a bottle and a cup onto the
 * table. With both placed, the state becomes BARTENDER and a tap on the bartender checks the pair.
 * A correct pair gives three seconds of SHAKE, then SLIDE, where the finished drink is flung left.
 * update() integrates that slide under friction, scores where it stops, and counts the coin label
 * up toward MainGameLogic's sale plus tip. The constructor never assigns optionLayer, resultLayer,
 * awardPopUpLayer, tutorialLayer or rankingLayer, yet update and the touch handlers read the first
 * two, so they must be set before the layer is scheduled.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEButton;
import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabelAtlas;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class BartenderLayer extends CDEUILayer implements AwardPopUpLayer.AwardPopUpLayerDelegate {
    /**
     * Four queued order tickets. Slot 0 is the order being served and is shown at scale 1.2; the
     * others sit at 1.0.
     */
    CDESprite[] bill = new CDESprite[4];
    CDESprite[] billDrinkIcon = new CDESprite[4];
    /**
     * Deceleration of a sliding drink in points per second squared. A release speed of 2000 stops
     * after 2000 / 800 = 2.5 s.
     */
    static final int FRICTION = 800;
    /**
     * One light above and one below each of the six shelf columns, spaced 59 points apart like the
     * bottles and cups.
     */
    CDESprite[] topLight = new CDESprite[6];
    CDESprite[] bottomLight = new CDESprite[6];

    /**
     * Drag copies of the six bottles and six cups. They stay hidden at rest and become visible
     * only while held. Hit-testing uses their position and size, so they still catch touches while
     * hidden.
     */
    CDESprite[] bottle = new CDESprite[6];
    CDESprite[] cup = new CDESprite[6];

    /**
     * Three nested score bands drawn under the road bar. Their x offsets and widths match the Good
     * and Perfect ranges tested in startCompleteEffect.
     */
    ColorCocosNode[] colorBar = new ColorCocosNode[3];

    /**
     * Index 0 is the centre flash, index 1 sweeps in from the left edge and index 2 from the right
     * edge.
     */
    CDESprite[] openEffect = new CDESprite[3];
    CDESprite[] closeEffect = new CDESprite[3];
    /**
     * Translucent clock fill colours, with alpha 119 of 255.
     */
    static final ccColor4B GREEN_COLOR = ccColor4B.ccc4(0, 255, 0, 119);
    static final ccColor4B RED_COLOR = ccColor4B.ccc4(255, 0, 0, 119);

    CDESprite bg;
    CDESprite topbar;
    CDESprite clock;
    ColorCircleNode clockCircle;
    CDESprite arrow;
    CDESprite coin;
    CDESprite bgDay;
    CDESprite bgCoin;
    CDELabelAtlas lblDay;
    CDELabelAtlas lblCoin;
    CDEButton btnPause;
    ScaleButton btnOK;
    CDESprite drinkIcon;

    CDESprite bottleLine;
    CDESprite cupLine;

    CDESprite tableBottle;
    CDESprite tableCup;
    CDESprite tableDrink;
    StarEffect starEffect;

    CDESprite slide;
    CDESprite startLine;
    CDESprite[] coinEffect = new CDESprite[5];
    CDESprite[] tipEffect = new CDESprite[10];

    CDESprite roadBar;
    CDESprite cross;
    CCAnimation shakeAnimation;
    CCAnimation normalAnimation;
    CDESprite bartender;
    /**
     * Shelf index of the bottle and of the cup now on the table, or -1 after resetTable.
     * checkShake compares both with the current order id.
     */
    int selectedBottle;
    int selectedCup;
    CDESprite fingerEffect;
    AwardPopUpLayer awardPopUpLayer;
    OptionLayer optionLayer;
    ResultLayer resultLayer;
    /**
     * Shelf index of the item under the finger, or -1 when nothing is held. holdType tells whether
     * hold refers to bottle (0) or cup (1).
     */
    int hold;
    int holdType;
    CDESprite selectedSprite;
    /**
     * True while a released drink is sliding under friction. It stays true across state changes
     * until the drink stops.
     */
    boolean moving;
    /**
     * True only while the finger is dragging the finished drink in SLIDE state.
     */
    boolean holdDrink;
    /**
     * slideSpeed is the release speed in points per second. startPoint is the x origin the slide
     * distance is measured from. slideInterval is the seconds since that origin was set.
     */
    float slideSpeed;
    CGPoint startPoint;
    float slideInterval;
    /**
     * Seconds spent in SHAKE state. After 3 s the drink is finished.
     */
    float shakeInterval;
    int state;
    /**
     * While true, moneyUpdate raises the displayed coin value by 2 each frame.
     */
    boolean updateMoney;
    CDESprite customerHead;
    CDESprite completeEffect;
    /**
     * tip is the bonus earned by the last slide. completedOrder is the drink id of the last
     * finished order, kept after the order queue moves on.
     */
    int tip, completedOrder;
    /**
     * Coin value currently shown while counting up. It starts at 0, so the first count-up climbs
     * from zero to curMoney.
     */
    int tmpMoney;
    TutorialLayer tutorialLayer;
    RankingLayer rankingLayer;

    /**
     * Builds the whole screen and only hides effect sprites. Everything is later reused by
     * toggling visibility and display frames instead of being recreated.
     */
    public BartenderLayer() {
        setIsTouchEnabled(true);

        //bg
        bg = CDESprite.sprite("Bartender_BG");
        Common.setPositionAlignCenterMiddle(this, bg);
        addChild(bg);

        //top bar
        topbar = CDESprite.sprite("maingame_bar");
        Common.setPositionAlignCenterTop(this, topbar);
        // z 100 keeps the top bar above all play sprites. Its children use their own z inside the
        // bar.
        addChild(topbar, 100);

        //clock
        clock = CDESprite.sprite("clockface");
        Common.setPositionFromLT(this, clock, -54, -4);
        addChild(clock, 101);

        // Initial sweep only. update() rewrites angle and start every frame from
        // BartenderLogic.interval.
        clockCircle = ColorCircleNode.node(GREEN_COLOR, 37, 38);
        clockCircle.setDrawAngle(270);
        clockCircle.setDrawStartAngle(360);
        clockCircle.setPosition(4, 46);
        clock.addChild(clockCircle, 1);

        arrow = CDESprite.sprite("clockpoint");
        arrow.setPosition(4, 46);
        clock.addChild(arrow, 1);
        // A rotation of -90 matches update's zero-elapsed case, where the rotation is ang - 90
        // with ang = 0.
        arrow.setRotation(-90);

        //coin effect
        coin = CDESprite.sprite("coin_light");
        coin.setPosition(153, 12);
        topbar.addChild(coin, 2);
        coin.setVisible(false);


        bgDay = CDESprite.sprite("day");
        bgDay.setPosition(71, 15);
        topbar.addChild(bgDay, 1);
        bgCoin = CDESprite.sprite("money_bar");
        bgCoin.setPosition(194, 16);
        topbar.addChild(bgCoin, 1);

        topbar.setOpacity(0);

        // The digit strings are placeholders. The real day and coin values are written at the end
        // of the constructor.
        lblDay = CDELabelAtlas.label("666", "number_set1", 16, 20, 14, '0');
        lblDay.setPosition(88, 5);
        topbar.addChild(lblDay, 101);

        lblCoin = CDELabelAtlas.label("66666", "number_set2", 14, 16, 11, '0');
        lblCoin.setPosition(189, 8);
        topbar.addChild(lblCoin, 101);

        btnPause = CDEButton.button("btn_pause");
        // The button's top-left corner goes at (400, 27). Adding half the width and subtracting
        // half the height turns that corner into the centre point the node is positioned by.
        btnPause.setPosition(CGPoint.ccpAdd(CGPoint.ccp(400, 27), CGPoint.ccp(btnPause.getContentSizeRef().width / 2,
                -btnPause.getContentSizeRef().height / 2)));

        btnPause.setTouchToleranceX(2);
        btnPause.setTouchToleranceY(2);
        topbar.addChild(btnPause, 2);
        btnPause.setDelegate(getControlHandler());

        //bill
        CCAnimation orderAnimation = CCAnimation.animation("orderIcon", 0.1f);
        // Frame i of "orderIcon" is the ticket for drink id i, so addOrder can show a ticket from
        // getOrder(n) directly.
        for (int i = 0; i < 6; i++) {
            orderAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Order%02d", i + 1)));
        }
        for (int i = 0; i < 4; i++) {
            bill[i] = CDESprite.sprite("Order01");
            // Slots are laid out right to left: slot 0 at x = 3 * 40 + 137 = 257 and slot 3 at x =
            // 137.
            Common.setPositionFromLT(this, bill[i], (3 - i) * 40 + 137, 31);
            addChild(bill[i], 5);

            bill[i].setVisible(false);
            bill[i].addAnimation(orderAnimation);
            bill[i].setDisplayFrame("orderIcon", i);
        }

        //drink icon
        CCAnimation drinkAnimation = CCAnimation.animation("drinkIcon", 0.1f);
        for (int i = 0; i < 6; i++) {
            drinkAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Drink_SIcon%02d", i + 1)));
        }
        drinkIcon = CDESprite.sprite("Drink_SIcon01");
        drinkIcon.setPosition(300, 30);
        addChild(drinkIcon, 12);
        drinkIcon.addAnimation(drinkAnimation);
        drinkIcon.setDisplayFrame("drinkIcon", 0);
        drinkIcon.setVisible(false);

        //top light
        for (int i = 0; i < 6; i++) {
            topLight[i] = CDESprite.sprite("BarLight");
            // Column i is centred at x = i * 59 + 25, so the six columns span from 25 to 320.
            Common.setPositionFromLT(this, topLight[i], i * 59 + 25, 51);
            addChild(topLight[i], 3);

            bottomLight[i] = CDESprite.sprite("BarLight");
            Common.setPositionFromLT(this, bottomLight[i], i * 59 + 25, 146);
            bottomLight[i].setScaleY(-1);
            addChild(bottomLight[i], 3);
        }

        //material
        for (int i = 0; i < 6; i++) {
            bottle[i] = CDESprite.sprite(String.format("Bottle%02d", i + 1));
            // These home positions (bottles at y 43, cups at y 156, x = i * 59 + 16) are restored
            // in ccTouchesEnded whenever a dragged item is dropped.
            Common.setPositionFromLT(this, bottle[i], i * 59 + 16, 43);
            addChild(bottle[i], 10);
            bottle[i].setVisible(false);

            cup[i] = CDESprite.sprite(String.format("Cup%02d", i + 1));
            Common.setPositionFromLT(this, cup[i], i * 59 + 16, 156);
            addChild(cup[i], 10);
            cup[i].setVisible(false);
        }

        //bottle line
        CCAnimation bottleLineAnimation = CCAnimation.animation("Bottle_Line", 0.1f);
        for (int i = 0; i < 6; i++) {
            bottleLineAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Bottle%02d_Line", i + 1)));
        }
        bottleLine = CDESprite.sprite("Bottle01_Line");
        // The bottle guide line shares the table bottle's spot (282, 171), and the cup line shares
        // the table cup's spot (339, 207). These are the drop targets, drawn at z 4 under the
        // table items at z 9.
        Common.setPositionFromLT(this, bottleLine, 282, 171);
        addChild(bottleLine, 4);
        bottleLine.addAnimation(bottleLineAnimation);
        bottleLine.setVisible(false);

        //cup line
        CCAnimation cupLineAnimation = CCAnimation.animation("Cup_Line", 0.1f);
        for (int i = 0; i < 6; i++) {
            cupLineAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Cup%02d_Line", i + 1)));
        }
        cupLine = CDESprite.sprite("Cup01_Line");
        Common.setPositionFromLT(this, cupLine, 339, 207);
        addChild(cupLine, 4);
        cupLine.addAnimation(cupLineAnimation);
        cupLine.setVisible(false);

        //table bottle
        CCAnimation bottleAnimation = CCAnimation.animation("bottle", 0.1f);
        for (int i = 0; i < 6; i++) {
            bottleAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Bottle%02d", i + 1)));
        }
        tableBottle = CDESprite.sprite("Bottle01");
        Common.setPositionFromLT(this, tableBottle, 282, 171);
        addChild(tableBottle, 9);
        tableBottle.addAnimation(bottleAnimation);
        tableBottle.setVisible(false);

        //table cup
        CCAnimation cupAnimation = CCAnimation.animation("cup", 0.1f);
        for (int i = 0; i < 6; i++) {
            cupAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Cup%02d", i + 1)));
        }
        tableCup = CDESprite.sprite("Cup01");
        Common.setPositionFromLT(this, tableCup, 339, 207);
        addChild(tableCup, 9);
        tableCup.addAnimation(cupAnimation);
        tableCup.setVisible(false);

        //table drink
        CCAnimation cupFAnimation = CCAnimation.animation("cupF", 0.1f);
        for (int i = 0; i < 6; i++) {
            cupFAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Cup%02dF", i + 1)));
        }
        tableDrink = CDESprite.sprite("Cup01F");
        Common.setPositionFromLT(this, tableDrink, 339, 207);
        addChild(tableDrink, 9);
        tableDrink.addAnimation(cupFAnimation);
        tableDrink.setVisible(false);

        starEffect = new StarEffect();
        addChild(starEffect, 11);

        slide = CDESprite.sprite("Slide_Hints");
        Common.setPositionFromLT(this, slide, 294, 198);
        addChild(slide, 8);
        slide.setVisible(false);

        startLine = CDESprite.sprite("Start_Line");
        Common.setPositionFromLT(this, startLine, 229, 246);
        addChild(startLine, 8);
        startLine.setVisible(false);

        //road bar
        roadBar = CDESprite.sprite("RoadBarBox");
        Common.setPositionFromLT(this, roadBar, 4, 289);
        addChild(roadBar, 11);

        // The bands run from 7 to 307 (yellow), 37 to 127 (orange) and 67 to 97 (red). The last
        // two equal the Good and Perfect x ranges of drinkIcon in startCompleteEffect.
        colorBar[0] = ColorCocosNode.node(ccColor4B.ccc4(252, 255, 0, 255), 300, 14);
        colorBar[0].setPosition(7, 9);
        addChild(colorBar[0], 9);

        colorBar[1] = ColorCocosNode.node(ccColor4B.ccc4(255, 138, 0, 255), 90, 14);
        colorBar[1].setPosition(37, 9);
        addChild(colorBar[1], 9);

        colorBar[2] = ColorCocosNode.node(ccColor4B.ccc4(255, 0, 0, 255), 30, 14);
        colorBar[2].setPosition(67, 9);
        addChild(colorBar[2], 9);

        cross = CDESprite.sprite("Wrog");
        Common.setPositionFromLT(this, cross, 300, 223);
        addChild(cross, 11);
        cross.setVisible(false);

        //shake
        shakeAnimation = CCAnimation.animation("shakebar", 0.1f);
        // Ten frames at 0.1 s make one 1 s shake loop. startShake repeats it forever until update
        // stops it after 3 s.
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff01"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff02"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff01"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff02"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff03"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff02"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff03"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff04"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff03"));
        shakeAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff04"));

        //normal
        normalAnimation = CCAnimation.animation("normalbar", 0.1f);
        normalAnimation.addFrame(CDESpriteFrame.spriteFrame("Staff_Normal"));
        bartender = CDESprite.sprite("Staff_Normal");
        Common.setPositionFromLT(this, bartender, 285, 12);
        addChild(bartender, 3);
        bartender.addAnimation(normalAnimation);

        //finger
        fingerEffect = CDESprite.sprite("Finger");
        Common.setPositionFromLT(this, fingerEffect, 402, 23);
        addChild(fingerEffect, 3);
        fingerEffect.setVisible(false);

        // No item held and no slide in progress. hold = -1 is the "nothing held" value every touch
        // handler checks.
        hold = -1;
        holdType = 0;
        selectedSprite = null;
        moving = false;
        holdDrink = false;
        updateMoney = false;

        // One set of open and close sweep sprites is created up front and reused by
        // startOpenEffect and startCloseEffect.
        for (int i = 0; i < 3; i++) {
            //open effect
            openEffect[i] = CDESprite.sprite("01_open");
            Common.setPositionAlignCenterMiddle(this, openEffect[i]);
            addChild(openEffect[i], 100);
            openEffect[i].setVisible(false);

            //close effect
            closeEffect[i] = CDESprite.sprite("02_closed");
            Common.setPositionAlignCenterMiddle(this, closeEffect[i]);
            addChild(closeEffect[i], 100);
            closeEffect[i].setVisible(false);
        }

        // Five flying coins: completeDrink uses price / 5 of them, so a price must stay under 30
        // to stay in range.
        for (int i = 0; i < 5; i++) {
            //coin effect
            coinEffect[i] = CDESprite.sprite("Coin_Effect");
            Common.setPositionFromLT(this, coinEffect[i], 267, 41);
            addChild(coinEffect[i], 100);
            coinEffect[i].setVisible(false);
        }

        // Created from index 9 down, so tipEffect[0] is added last and draws on top of the other
        // cash sprites at the same z.
        for (int i = 9; i >= 0; i--) {
            //tip effect
            tipEffect[i] = CDESprite.sprite("Cash");
            Common.setPositionFromLT(this, tipEffect[i], 99, 259);
            addChild(tipEffect[i], 100);
            tipEffect[i].setVisible(false);
        }

        //customer head
        CCAnimation customerAnimation = CCAnimation.animation("customerHead", 0.1f);
        // Frame index comes from BartenderLogic.getCustomer(0) in addCustomer.
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL01"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL02"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL03"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL04"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL05"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL06"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL07"));
        customerAnimation.addFrame(CDESpriteFrame.spriteFrame("PPL_Icon01"));
        customerHead = CDESprite.sprite("PPL01");
        Common.setPositionFromLT(this, customerHead, 60, 249);
        addChild(customerHead, 9);
        customerHead.addAnimation(customerAnimation);
        customerHead.setDisplayFrame("customerHead", 0);
        customerHead.setVisible(false);

        //complete effect
        CCAnimation completeAnimation = CCAnimation.animation("completeEffect", 0.1f);
        // Frame 0 is Bad, 1 is Good and 2 is Perfect; startCompleteEffect selects the index from
        // the slide result.
        completeAnimation.addFrame(CDESpriteFrame.spriteFrame("Bad"));
        completeAnimation.addFrame(CDESpriteFrame.spriteFrame("Good"));
        completeAnimation.addFrame(CDESpriteFrame.spriteFrame("perfect"));
        completeEffect = CDESprite.sprite("perfect");
        Common.setPositionFromLT(this, completeEffect, 15, 165);
        addChild(completeEffect, 100);
        completeEffect.addAnimation(completeAnimation);
        completeEffect.setDisplayFrame("completeEffect", 0);
        completeEffect.setVisible(false);

        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        // curDate is zero-based, so the label shows day 1 for curDate 0.
        lblDay.setString(String.format("%d", logic.curDate + 1));
        lblCoin.setString(String.format("%d", logic.sale + logic.tip));
        tmpMoney = 0;

        // The day counter is shown only in story mode. Modes other than these two keep the
        // constructor's default visibility.
        if (logic.curMode == Define.GAME_MODE_BARTENDER) {
            bgDay.setVisible(false);
            lblDay.setVisible(false);
        } else if (logic.curMode == Define.GAME_MODE_STORY) {
            bgDay.setVisible(true);
            lblDay.setVisible(true);
        }

        // Starts per-frame update(dt), which drives the clock, shake timer, slide physics and coin
        // counter.
        scheduleUpdate();
    }

    /**
     * Re-reads the day and money from MainGameLogic without animation, for use after the shared
     * values change elsewhere.
     */
    void refresh() {
        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        lblDay.setString(String.format("%d", logic.curDate + 1));
        lblCoin.setString(String.format("%d", logic.sale + logic.tip));
    }

    @Override
    public void onExit() {
        // The shake sound is started looping in startShake, so it is stopped here to keep it from
        // playing after the layer leaves the scene.
        SoundMgr.sharedSoundMgr().stopSound(Define.SE_Shake);
        super.onExit();
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The intro runs only once the node is actually running, so its actions are scheduled on a
        // live node.
        if (isRunning()) {
            animationIn();
        }
    }

    /**
     * n is the ticket slot. The ticket starts at scale 3 and fully transparent, then fades in over
     * 0.5 s while shrinking to 1.2 for slot 0 or 1.0 otherwise.
     */
    void addOrder(int n) {
        BartenderLogic bartenderlogic = BartenderLogic.sharedBartenderLogic();
        bill[n].setScale(3);
        bill[n].setOpacity(0);
        bill[n].setDisplayFrame("orderIcon", bartenderlogic.getOrder(n));
        bill[n].setVisible(true);

        CCFadeIn fadein = CCFadeIn.action(0.5f);
        bill[n].runAction(fadein);

        if (n == 0) {
            CCScaleTo scaleto = CCScaleTo.action(0.5f, 1.2f);
            bill[n].runAction(scaleto);
            // A new order arriving in slot 0 during MATERIAL shows its guide lines at once through
            // resetTable.
            if (bartenderlogic.state == BartenderLogic.BARTENDER_GAME_MATERIAL) {
                resetTable();
            }
        } else {
            CCScaleTo scaleto = CCScaleTo.action(0.5f, 1.0f);
            bill[n].runAction(scaleto);
        }

    }

    /**
     * Runs at the end of the open-effect sequence through CCCallFunc, which looks it up by this
     * name string. From then on, bottle and cup touches are accepted in MATERIAL state.
     */
    public void animationInEnd() {
        BartenderLogic bartenderLogic = BartenderLogic.sharedBartenderLogic();
        bartenderLogic.state = BartenderLogic.BARTENDER_GAME_MATERIAL;
    }

    /**
     * Intro sweep. The clock slides 50 points right, the tutorial restarts, and the two side
     * panels cross the screen while the centre panel flashes.
     */
    void startOpenEffect() {
        CCAction action = CCMoveBy.action(0.5f, CGPoint.ccp(50, 0));
        clock.runAction(action);

        SoundMgr.sharedSoundMgr().playSound(Define.SE_DoorBell);

        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        BartenderLogic bartenderLogic;

        // In both bartender and story mode the tutorial is reset to step 0 and firstLock is set
        // before the first hint is shown.
        if (logic.curMode == Define.GAME_MODE_BARTENDER) {
            bartenderLogic = BartenderLogic.sharedBartenderLogic();
            bartenderLogic.firstLock = true;
            bartenderLogic.tutorialStep = 0;
            bartenderLogic.showNextTutorial();

        } else if (logic.curMode == Define.GAME_MODE_STORY) {
            bartenderLogic = BartenderLogic.sharedBartenderLogic();
            bartenderLogic.firstLock = true;
            bartenderLogic.tutorialStep = 0;
            bartenderLogic.showNextTutorial();
        }

        openEffect[0].setVisible(true);
        openEffect[1].setVisible(true);
        openEffect[2].setVisible(true);

        float width = getContentSizeRef().width;

        Common.setPositionAlignCenterMiddle(this, openEffect[0]);
        openEffect[0].setOpacity(0);
        openEffect[0].setScale(1.0f);

        // Panel 1 starts one panel-width left of the layer. Moving it by width plus its own width
        // ends it exactly one panel-width beyond the right edge.
        openEffect[1].setPosition(Common.getXFromLeft(this, openEffect[1], -openEffect[1].getContentSizeRef().width),
                Common.getYAlignMiddle(this, openEffect[1]));
        openEffect[1].setOpacity(120);

        openEffect[2].setPosition(Common.getXFromLeft(this, openEffect[2], width),
                Common.getYAlignMiddle(this, openEffect[2]));
        openEffect[2].setOpacity(120);

        // 0.3 s delay, then 0.1 s fade-in and 2 s fade-out, so MATERIAL state begins about 2.4 s
        // after entry.
        action = CCSequence.actions(CCDelayTime.action(0.3f),
                CCFadeIn.action(0.1f),
                CCFadeOut.action(2.0f),
                CCCallFunc.action(this, "animationInEnd"));
        openEffect[0].runAction(action);

        // Runs alongside the fade, so the centre panel grows to 1.5 while it fades out.
        action = CCSequence.actions(CCDelayTime.action(0.3f),
                CCScaleTo.action(2.0f, 1.5f));
        openEffect[0].runAction(action);

        action = CCMoveBy.action(0.6f,
                CGPoint.ccp(width + openEffect[1].getContentSizeRef().width, 0));
        openEffect[1].runAction(action);

        action = CCMoveBy.action(0.6f,
                CGPoint.ccp(-width - openEffect[2].getContentSizeRef().width, 0));
        openEffect[2].runAction(action);

    }

    void animationIn() {
        startOpenEffect();

    }

    /**
     * awardPopUpLayer must be assigned before this runs. Its delegate call endAward then leads to
     * the result screen.
     */
    public void showAward() {
        awardPopUpLayer.SetParent(this);

        awardPopUpLayer.showPopUp();
    }

    @Override
    public void endAward() {
        showResultLayer();
    }

    /**
     * Closing sweep. Touches are turned off first so no drag starts during it, and showAward runs
     * 2.3 s later, about when the centre fade ends.
     */
    void startCloseEffect() {

        setIsTouchEnabled(false);

        SoundMgr.sharedSoundMgr().playSound(Define.SE_DoorBell);

        closeEffect[0].setVisible(true);
        closeEffect[1].setVisible(true);
        closeEffect[2].setVisible(true);

        float width = getContentSizeRef().width;

        Common.setPositionAlignCenterMiddle(this, closeEffect[0]);
        closeEffect[0].setOpacity(0);
        closeEffect[0].setScale(1.0f);

        closeEffect[1].setPosition(Common.getXFromLeft(this, closeEffect[1], -closeEffect[1].getContentSizeRef().width),
                Common.getYAlignMiddle(this, closeEffect[1]));
        closeEffect[1].setOpacity(120);

        closeEffect[2].setPosition(Common.getXFromLeft(this, closeEffect[2], width),
                Common.getYAlignMiddle(this, closeEffect[2]));
        closeEffect[2].setOpacity(120);

        CCAction action = CCSequence.actions(CCDelayTime.action(0.3f),
                CCFadeIn.action(0.1f),
                CCFadeOut.action(2.0f));
        closeEffect[0].runAction(action);

        action = CCSequence.actions(CCDelayTime.action(0.3f),
                CCScaleTo.action(2.0f, 1.5f));
        closeEffect[0].runAction(action);

        action = CCMoveBy.action(0.6f,
                CGPoint.ccp(width + closeEffect[1].getContentSizeRef().width, 0));
        closeEffect[1].runAction(action);

        action = CCMoveBy.action(0.6f,
                CGPoint.ccp(-width - closeEffect[2].getContentSizeRef().width, 0));
        closeEffect[2].runAction(action);

        action = CCSequence.actions(CCDelayTime.action(2.3f), CCCallFunc.action(this, "showAward"));
        runAction(action);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {

        // Touches are ignored while this layer is hidden, paused under the option layer, showing
        // results, or closed.
        if (!visible_) {
            return false;
        }

        if (optionLayer.getVisible() || resultLayer.getVisible()) {
            return false;
        }

        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();

        if (bLogic.state == BartenderLogic.BARTENDER_GAME_CLOSE) return false;

        CGPoint location = convertTouchToNodeSpace(event);

        // Shelf items can be picked in MATERIAL and also in BARTENDER state, so a placed bottle or
        // cup can be swapped before the tap on the bartender.
        if (bLogic.state == BartenderLogic.BARTENDER_GAME_MATERIAL || bLogic.state == BartenderLogic.BARTENDER_GAME_BARTENDER) {
            for (int i = 0; i < 6; i++) {
                float w = bottle[i].getContentSizeRef().width;
                float h = bottle[i].getContentSizeRef().height;
                // Hit box centred on the sprite: for a 40-wide sprite at x = 100, touches with 80
                // < x < 120 count. Bottles are checked before cups and the first hit wins.
                if (location.x > bottle[i].getPositionRef().x - w / 2 && location.x < bottle[i].getPositionRef().x + w / 2
                        && location.y > bottle[i].getPositionRef().y - h / 2 && location.y < bottle[i].getPositionRef().y + h / 2) {
                    SoundMgr.sharedSoundMgr().playSound(Define.SE_Material);

                    hold = i;
                    holdType = 0;
                    selectedSprite = bottle[i];
                    bottle[i].setVisible(true);
                    return true;
                }
            }

            for (int i = 0; i < 6; i++) {
                float w = cup[i].getContentSizeRef().width;
                float h = cup[i].getContentSizeRef().height;
                if (location.x > cup[i].getPositionRef().x - w / 2 && location.x < cup[i].getPositionRef().x + w / 2
                        && location.y > cup[i].getPositionRef().y - h / 2 && location.y < cup[i].getPositionRef().y + h / 2) {
                    SoundMgr.sharedSoundMgr().playSound(Define.SE_Material);

                    hold = i;
                    holdType = 1;
                    selectedSprite = cup[i];
                    cup[i].setVisible(true);
                    return true;
                }
            }
        }
        // In BARTENDER state a tap inside the bartender's box tests the placed pair through
        // checkShake.
        if (bLogic.state == BartenderLogic.BARTENDER_GAME_BARTENDER) {
            for (int i = 0; i < 6; i++) {
                float w = bartender.getContentSizeRef().width;
                float h = bartender.getContentSizeRef().height;
                if (location.x > bartender.getPositionRef().x - w / 2 && location.x < bartender.getPositionRef().x + w / 2
                        && location.y > bartender.getPositionRef().y - h / 2 && location.y < bartender.getPositionRef().y + h / 2) {
                    checkShake();
                    return true;
                }
            }
        }

        // Grabbing the finished drink starts a throw. startPoint and slideInterval are reset here,
        // and update adds dt to slideInterval each SLIDE frame to time the throw.
        if (bLogic.state == BartenderLogic.BARTENDER_GAME_SLIDE) {
            float w = tableDrink.getContentSizeRef().width;
            float h = tableDrink.getContentSizeRef().height;
            if (location.x > tableDrink.getPositionRef().x - w / 2 && location.x < tableDrink.getPositionRef().x + w / 2
                    && location.y > tableDrink.getPositionRef().y - h / 2 && location.y < tableDrink.getPositionRef().y + h / 2) {
                holdDrink = true;
                slideSpeed = 0;
                startPoint = tableDrink.getPosition();
                slideInterval = 0;
                return true;
            }
        }

        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (!visible_) {
            return false;
        }

        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();

        if (bLogic.state == BartenderLogic.BARTENDER_GAME_CLOSE) return false;

        CGPoint location = convertTouchToNodeSpace(event);
        // A held shelf item follows the finger freely, while the drink follows only in x and stays
        // on the counter line.
        if (hold >= 0) {
            selectedSprite.setPosition(location);
        }

        if (holdDrink) {
            // Any move right of the recorded point resets the origin and timer. The release speed
            // therefore measures only the last leftward stroke from its rightmost point.
            if (location.x > startPoint.x) {
                startPoint = location;
                slideInterval = 0;
            }
            tableDrink.setPosition(location.x, tableDrink.getPositionRef().y);
        }

        return super.ccTouchesMoved(event);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (!visible_) {
            return false;
        }

        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();

        if (bLogic.state == BartenderLogic.BARTENDER_GAME_CLOSE) return false;

        CGPoint location = convertTouchToNodeSpace(event);

        // A drink let go left of the start line begins sliding, and the tutorial lock is lifted.
        // Let go short of the line, it stays where it is, still in SLIDE state, and can be grabbed
        // again.
        if (holdDrink) {
            holdDrink = false;
            tableDrink.setPosition(location.x, tableDrink.getPositionRef().y);

            if (tableDrink.getPositionRef().x < startLine.getPositionRef().x) {
                moving = true;
                BartenderLogic barlogic = BartenderLogic.sharedBartenderLogic();
                barlogic.firstLock = false;
                barlogic.hideTutorial();
            }

            return true;
        }

        if (hold >= 0) {
            // The bottle drop zone extends a full width and height on each side of the guide line.
            // A 30-wide line at x = 282 accepts drops with 252 < x < 312. Any bottle is accepted;
            // whether it matches is checked later in checkShake.
            if (holdType == 0) //bottle
            {
                float w = bottleLine.getContentSizeRef().width;
                float h = bottleLine.getContentSizeRef().height;
                if (location.x > bottleLine.getPositionRef().x - w && location.x < bottleLine.getPositionRef().x + w
                        && location.y > bottleLine.getPositionRef().y - h && location.y < bottleLine.getPositionRef().y + h) {
                    selectedBottle = hold;
                    bottleLine.setVisible(false);
                    tableBottle.setVisible(true);
                    tableBottle.setDisplayFrame("bottle", hold);

                    // The drag copy returns to its shelf spot and hides; the table sprite now
                    // represents the choice.
                    Common.setPositionFromLT(this, selectedSprite, hold * 59 + 16, 43);
                    hold = -1;
                    holdType = 0;
                    selectedSprite.setVisible(false);

                    // Placing the second of the two items moves the game to BARTENDER and points
                    // the finger hint at the bartender.
                    if (tableBottle.getVisible() && tableCup.getVisible()) {
                        bLogic.state = BartenderLogic.BARTENDER_GAME_BARTENDER;
                        showFingerEffect();

                    }
                    return true;
                } else {
                    // Dropped outside the zone, the item snaps back to its shelf spot and the
                    // table is left unchanged.
                    Common.setPositionFromLT(this, selectedSprite, hold * 59 + 16, 43);
                    selectedSprite.setVisible(false);
                    hold = -1;
                }
            } else if (holdType == 1) //cup
            {
                // Same placement logic as for bottles, using the cup line's box and the cup shelf
                // row at y 156.
                float w = cupLine.getContentSizeRef().width;
                float h = cupLine.getContentSizeRef().height;
                if (location.x > cupLine.getPositionRef().x - w && location.x < cupLine.getPositionRef().x + w
                        && location.y > cupLine.getPositionRef().y - h && location.y < cupLine.getPositionRef().y + h) {
                    selectedCup = hold;
                    cupLine.setVisible(false);
                    tableCup.setVisible(true);
                    tableCup.setDisplayFrame("cup", hold);

                    Common.setPositionFromLT(this, selectedSprite, hold * 59 + 16, 156);
                    hold = -1;
                    holdType = 0;
                    selectedSprite.setVisible(false);

                    if (tableBottle.getVisible() && tableCup.getVisible()) {
                        bLogic.state = BartenderLogic.BARTENDER_GAME_BARTENDER;
                        showFingerEffect();
                    }
                    return true;
                } else {
                    Common.setPositionFromLT(this, selectedSprite, hold * 59 + 16, 156);
                    selectedSprite.setVisible(false);
                    hold = -1;
                }
            }
            // Any release while holding is consumed here, so the base class never sees it.
            return true;
        }

        return super.ccTouchesEnded(event);
    }

    /**
     * Shows or hides the slide hint together with the start line. When shown, the hint blinks with
     * a 0.2 s fade out and 0.2 s fade in repeating forever, and stopAllActions ends that loop on
     * hide.
     */
    void setSlideVisible(boolean flag) {

        if (flag) {
            slide.setOpacity(255);
            CCFadeOut fadeout = CCFadeOut.action(0.2f);
            CCFadeIn fadein = CCFadeIn.action(0.2f);
            CCAction action = CCRepeatForever.action(CCSequence.actions(fadeout, fadein));
            slide.runAction(action);
        } else {
            slide.stopAllActions();
        }
        slide.setVisible(flag);
        startLine.setVisible(flag);
    }

    /**
     * Clears the rating, coin and cash effects, then runs completeDrink for the current order and
     * hides the slide hint.
     */
    void endCompleteEffect() {

        completeEffect.setVisible(false);
        for (int i = 0; i < 5; i++) {
            coinEffect[i].setVisible(false);
        }

        for (int i = 0; i < 10; i++) {
            tipEffect[i].setVisible(false);
        }

        completeDrink();
        setSlideVisible(false);
    }

    /**
     * Called through CCCallFuncN with the cash sprite that finished flying. Each arrival hides
     * that sprite and restarts the coin count-up.
     */
    public void tipEffectEnd(Object node) {
        CCNode mNode = (CCNode) node;
        mNode.setVisible(false);
        updateMoney = true;
        coin.setVisible(true);
    }

    /**
     * The head starts at x 50 and drifts 10 points right to its constructor spot at x 60, fading
     * in over the same 0.3 s.
     */
    void addCustomer() {
        Common.setPositionFromLT(this, customerHead, 50, 249);
        CCAction action = CCMoveBy.action(0.3f, CGPoint.ccp(10, 0));
        customerHead.runAction(action);
        customerHead.setOpacity(0);
        customerHead.setVisible(true);
        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();
        customerHead.setDisplayFrame("customerHead", bLogic.getCustomer(0));

        action = CCFadeIn.action(0.3f);
        customerHead.runAction(action);
    }

    /**
     * Runs when the served customer's head has faded out. A new head is shown only if the logic
     * still has a customer, with -1 meaning none.
     */
    public void completeCustomer() {

        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();
        bLogic.completeCustomer();
        if (bLogic.getCustomer(0) != -1) {
            addCustomer();
        }
    }

    /**
     * Runs after the rating banner fades and removes the slid drink and its road-bar icon.
     */
    public void completeEffectEnd() {
        tableDrink.setVisible(false);
        drinkIcon.setVisible(false);

    }

    /**
     * Scores the stopped slide by the icon x on the road bar. 67 < x < 97 is Perfect with a tip of
     * half the price, and 37 < x < 127 is Good with a tip of 20%; anything else is Bad with no
     * tip. For a price of 20, Perfect gives a tip of 10.
     */
    void startCompleteEffect() {

        if (drinkIcon.getPositionRef().x > 67 && drinkIcon.getPositionRef().x < 97) {
            tip = (int) (Define.drinkPrice[completedOrder] * 0.5f);
            completeEffect.setDisplayFrame("completeEffect", 2);

        } else if (drinkIcon.getPositionRef().x > 37 && drinkIcon.getPositionRef().x < 127) {
            tip = (int) (Define.drinkPrice[completedOrder] * 0.2f);
            completeEffect.setDisplayFrame("completeEffect", 1);

        } else {
            tip = 0;
            completeEffect.setDisplayFrame("completeEffect", 0);
        }

        completeEffect.setVisible(true);
        completeEffect.setOpacity(255);
        // The banner starts at x -185 and slides 200 right to x 15, its constructor spot, before
        // fading.
        Common.setPositionFromLT(this, completeEffect, -185, 165);
        CCAction action = CCSequence.actions(CCMoveBy.action(0.3f, CGPoint.ccp(200, 0)),
                CCFadeOut.action(0.3f),
                CCCallFunc.action(this, "completeEffectEnd"));
        completeEffect.runAction(action);

        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        // The sale was already added in completeDrink when shaking ended, so only the tip is added
        // here before curMoney is recomputed.
        logic.tip += tip;
        logic.curMoney = logic.sale + logic.tip;
        logic.numServed++;

        action = CCMoveBy.action(0.3f, CGPoint.ccp(10, 0));
        customerHead.runAction(action);
        action = CCSequence.actions(CCFadeOut.action(0.4f),
                CCCallFunc.action(this, "completeCustomer"));
        customerHead.runAction(action);

        //tip cash flies up
        if (tip > 0) {
            SoundMgr.sharedSoundMgr().playSound(Define.SE_Yeah);

            // One cash sprite per 2 tip: a tip of 10 launches 5. The ten tipEffect sprites cover
            // tips up to 21.
            int cashCount = tip / 2;

            for (int i = 0; i < cashCount; i++) {
                Common.setPositionFromLT(this, tipEffect[i], 99, 259);
                tipEffect[i].setVisible(true);
                tipEffect[i].setScale(1.0f);

                // Cash notes leave 0.3 s apart, each rising 40 points while growing to scale 3,
                // and tipEffectEnd runs as each one lands.
                CCAction action2 = CCSequence.actions(CCDelayTime.action(i * 0.3f),
                        CCMoveBy.action(0.5f, CGPoint.ccp(0, 40)),
                        CCCallFuncN.action(this, "tipEffectEnd"));
                tipEffect[i].runAction(action2);

                CCAction action3 = CCScaleTo.action(0.5f, 3.0f);
                tipEffect[i].runAction(action3);
            }
        }
    }

    /**
     * Syncs curMoney with sale plus tip and starts the coin label counting toward it.
     */
    void enableUpdateMoney() {
        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        logic.curMoney = logic.sale + logic.tip;
        updateMoney = true;
    }

    /**
     * Counts the shown value up by 2 per frame and clamps it at curMoney. The flag and the coin
     * glow are then cleared, so an odd total is still reached exactly.
     */
    void moneyUpdate() {
        if (updateMoney) {
            MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
            tmpMoney += 2;
            if (tmpMoney >= logic.curMoney) {
                tmpMoney = logic.curMoney;
                updateMoney = false;
                coin.setVisible(false);
            }

            lblCoin.setString(String.format("%d", tmpMoney));
        }
    }

    public void update(float dt) {
        // While the pause layer is visible, nothing advances, including BartenderLogic's own
        // timer.
        if (optionLayer.getVisible()) {
            return;
        }

        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();

        if (bLogic.state == BartenderLogic.BARTENDER_GAME_CLOSE) return;

        bLogic.update(dt);
        moneyUpdate();

        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        float endTime = 0;

        // The day length is 100 units of bartender interval in every mode.
        if (logic.curMode == Define.GAME_MODE_STORY || logic.curMode == Define.GAME_MODE_BARTENDER) {
            endTime = 100;
        } else {
            endTime = 100;
        }

        // The clock sweeps a quarter turn: interval 50 gives 45 degrees and the arrow at -45. It
        // is capped at 90, where the arrow points to 0.
        int ang = (int) (bLogic.interval / endTime * 90);
        if (ang > 90) {
            ang = 90;
        }
        clockCircle.setDrawAngle(ang);
        clockCircle.setDrawStartAngle(360 - ang);

        arrow.setRotation(ang - 90);

        ccColor3B color = clockCircle.getColor();

        // From interval 65 the fill turns red and starts pulsing between opacity 200 and 100. The
        // green test makes this happen once, not every frame.
        if (bLogic.interval >= 65) {
            if (color.r == ccColor3B.ccGREEN.r && color.g == ccColor3B.ccGREEN.g
                    && color.b == ccColor3B.ccGREEN.b) {
                clockCircle.setColor(ccColor3B.ccRED);
                CCFadeTo fade1 = CCFadeTo.action(0.1f, 200);
                CCFadeTo fade2 = CCFadeTo.action(0.1f, 100);
                CCAction action = CCRepeatForever.action(CCSequence.actions(fade1, fade2));
                clockCircle.runAction(action);
            }
        } else {
            // Below 65, for example at the start of a new day, the pulse is stopped and the fill
            // returns to green.
            if (color.r != ccColor3B.ccGREEN.r || color.g != ccColor3B.ccGREEN.g
                    || color.b != ccColor3B.ccGREEN.b) {
                clockCircle.stopAllActions();
                clockCircle.setColor(ccColor3B.ccGREEN);
            }
        }

        if (bLogic.state == BartenderLogic.BARTENDER_GAME_BARTENDER_SHAKE) {
            shakeInterval += dt;
            // After 3 s of shaking, the filled cup for order 0 replaces the empty cup and the
            // slide hint appears. completeDrink then credits the sale and advances the order queue
            // before the throw.
            if (shakeInterval > 3.0f) {
                SoundMgr.sharedSoundMgr().stopSound(Define.SE_Shake);
                shakeInterval = 0;
                bartender.stopAllActions();
                bartender.setDisplayFrame("normalbar", 0);
                bLogic.state = BartenderLogic.BARTENDER_GAME_SLIDE;
                tableDrink.setDisplayFrame("cupF", bLogic.getOrder(0));
                tableDrink.setVisible(true);
                tableCup.setVisible(false);
                Common.setPositionFromLT(this, tableDrink, 339, 207);
                starEffect.start(tableDrink.getPosition());
                setSlideVisible(true);

                completeDrink();
            }
        } else if (bLogic.state == BartenderLogic.BARTENDER_GAME_SLIDE) {
            // Counts the time of the current throw stroke while the drink is held.
            slideInterval += dt;

            // On the first frame after a valid release, speed is the leftward distance over the
            // stroke time: 100 points in 0.05 s is 2000 per second. The table then resets to
            // MATERIAL so the next order can start while this drink is still sliding.
            if (moving) {
                slideSpeed = (startPoint.x - tableDrink.getPositionRef().x) / slideInterval;
                startPoint = tableDrink.getPosition();
                slideInterval = 0;
                resetTable();
                bLogic.state = BartenderLogic.BARTENDER_GAME_MATERIAL;
                setSlideVisible(false);
            }
        }

        // the drink slides left, slowed down by friction
        if (moving) {
            slideInterval += dt;
            if (slideSpeed > 0) {
                boolean stopped = false;
                // The drink slides under constant deceleration FRICTION. It stops once the elapsed
                // time reaches slideSpeed / FRICTION, and the time is clamped to that value so the
                // formula below never makes the drink move back.
                if (slideInterval >= slideSpeed / FRICTION) {
                    stopped = true;
                    slideInterval = slideSpeed / FRICTION;
                }

                // The distance covered is v*t - F*t*t/2. At v = 2000 it reaches 2000 * 2.5 - 800 *
                // 2.5 * 2.5 / 2 = 2500 when t hits 2.5 s.
                float flen = FRICTION * slideInterval * slideInterval / 2;
                float mlen = slideInterval * slideSpeed;

                // Travel is capped at 2600 points, which any release speed above about 2040
                // reaches, and reaching the cap counts as stopping.
                if (mlen - flen > 2600) {
                    stopped = true;
                    tableDrink.setPosition(CGPoint.ccpSub(startPoint, CGPoint.ccp(2600, 0)));
                } else {
                    tableDrink.setPosition(CGPoint.ccpSub(startPoint, CGPoint.ccp(mlen - flen, 0)));
                }

                // Past the start line, the road-bar icon mirrors the drink at one tenth scale. A
                // drink 2200 past the line puts the icon at 300 - 220 = 80, inside the Perfect
                // band.
                if (tableDrink.getPositionRef().x < startLine.getPositionRef().x) {
                    drinkIcon.setDisplayFrame("drinkIcon", completedOrder);
                    drinkIcon.setVisible(true);
                    float dx = (tableDrink.getPositionRef().x - startLine.getPositionRef().x) / 10;
                    drinkIcon.setPosition(CGPoint.ccpAdd(CGPoint.ccp(300, 30), CGPoint.ccp(dx, 0)));
                }

                // Scoring happens once, on the frame the drink stops, after which moving is
                // cleared.
                if (stopped) {
                    moving = false;
                    startCompleteEffect();
                }
            }
        }

        starEffect.update(dt);
    }

    /**
     * Advances the tutorial and starts the finger bobbing between y 277 and 258 every 0.5 s. Old
     * actions are stopped first so repeated calls don't stack loops.
     */
    void showFingerEffect() {

        BartenderLogic barlogic = BartenderLogic.sharedBartenderLogic();
        barlogic.showNextTutorial();
        fingerEffect.stopAllActions();
        fingerEffect.setVisible(true);
        CCAction action = CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.ccp(418, 277)),
                CCMoveTo.action(0.5f, CGPoint.ccp(418, 258)));
        action = CCRepeatForever.action(action);
        fingerEffect.runAction(action);
    }

    /**
     * Runs after slot 0's ticket fades and redraws every slot from the logic's order list. A
     * filled slot 3 gets the addOrder entry animation. An empty slot 0 means no current order, so
     * the guide lines are hidden.
     */
    public void orderEffectEnd() {
        BartenderLogic barlogic = BartenderLogic.sharedBartenderLogic();

        //select next order
        for (int i = 0; i < 4; i++) {
            if (barlogic.getOrder(i) != -1) {
                bill[i].setVisible(true);
                bill[i].setOpacity(255);
                bill[i].setDisplayFrame("orderIcon", barlogic.getOrder(i));
                if (i == 0) {
                    bill[i].setScale(1.2f);
                }

                if (i == 3) {
                    addOrder(3);
                }

            } else {
                bill[i].setVisible(false);
                if (i == 0) {
                    bottleLine.setVisible(false);
                    cupLine.setVisible(false);
                }
            }
        }
    }

    /**
     * Same handling as tipEffectEnd, used when a sale coin reaches the coin counter.
     */
    public void coinEffectEnd(Object node) {
        CCNode mNode = (CCNode) node;
        mNode.setVisible(false);
        updateMoney = true;
        coin.setVisible(true);
    }

    /**
     * Credits the current order's price to sale and stores completedOrder before
     * barlogic.completeDrink runs, because orderEffectEnd later reads the order slots from the
     * logic again.
     */
    void completeDrink() {
        BartenderLogic barlogic = BartenderLogic.sharedBartenderLogic();

        //money add
        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        logic.sale += Define.drinkPrice[barlogic.getOrder(0)];
        logic.curMoney = logic.sale + logic.tip;

        completedOrder = barlogic.getOrder(0);

        // Runs together with the fade below, so the served ticket grows to scale 3 while fading
        // out. orderEffectEnd is called 0.7 s later.
        CCAction action = CCScaleTo.action(0.5f, 3);
        bill[0].runAction(action);

        float price = Define.drinkPrice[barlogic.getOrder(0)];
        // One coin per 5 of price: a price of 20 sends 4 coins, 0.1 s apart, to the counter at
        // (153, 308).
        for (int i = 0; i < (int) (price / 5); i++) {
            Common.setPositionFromLT(this, coinEffect[i], 267, 41);
            coinEffect[i].setVisible(true);

            action = CCSequence.actions(CCDelayTime.action(i * 0.1f),
                    CCMoveTo.action(0.5f, CGPoint.ccp(153, 308)),
                    CCCallFuncN.action(this, "coinEffectEnd"));
            coinEffect[i].runAction(action);
        }


        barlogic.completeDrink();

        action = CCSequence.actions(CCFadeOut.action(0.5f),
                CCDelayTime.action(0.2f),
                CCCallFunc.action(this, "orderEffectEnd"));
        bill[0].runAction(action);
    }

    void UpdatePlayList() {
    }

    void Resume() {
        UpdatePlayList();
    }

    /**
     * Delegated entirely to resultLayer, which must already be assigned.
     */
    void showResultLayer() {
        resultLayer.animationIn();
    }

    /**
     * Pauses the game, then shows the option layer. Its visibility is what makes update and the
     * touch handlers stop.
     */
    void showPauseLayer() {
        GameControl.sharedGameControl().PauseGame();
        optionLayer.ShowPause();
        optionLayer.setParent(this);
    }

    void hidePauseLayer() {
        optionLayer.Resume();
    }

    /**
     * Prepares the table for the current order. The guide line frames use the order id, and both
     * selections go back to -1 so checkShake fails until a new bottle and cup are placed.
     */
    void resetTable() {
        BartenderLogic blogic = BartenderLogic.sharedBartenderLogic();
        int order = blogic.getOrder(0);
        if (order != -1) {
            bottleLine.setDisplayFrame("Bottle_Line", order);
            cupLine.setDisplayFrame("Cup_Line", order);
            bottleLine.setVisible(true);
            cupLine.setVisible(true);
        } else {
            bottleLine.setVisible(false);
            cupLine.setVisible(false);
        }
        selectedBottle = -1;
        selectedCup = -1;
        tableBottle.setVisible(false);
        tableCup.setVisible(false);

        fingerEffect.setVisible(false);
        fingerEffect.stopAllActions();
    }

    //shake
    void startShake() {
        fingerEffect.setVisible(false);
        fingerEffect.stopAllActions();

        BartenderLogic.sharedBartenderLogic().state = BartenderLogic.BARTENDER_GAME_BARTENDER_SHAKE;
        SoundMgr.sharedSoundMgr().playSound(Define.SE_Shake, -1, 1.0f);
        shakeInterval = 0;
        bartender.runAction(CCRepeatForever.action(CCAnimate.action(shakeAnimation)));
    }

    /**
     * Runs through CCCallFunc after the wrong-mix cross finishes, clearing both picks so the
     * player must place them again.
     */
    public void crossAnimationEnd() {
        resetTable();
        cross.setVisible(false);
    }

    /**
     * Shelf slot i holds the ingredients of drink i, so the pair is correct only when both placed
     * indices equal the current order id. The table bottle is hidden at once, while the table cup
     * stays until the filled drink replaces it.
     */
    void checkShake() {
        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();
        if (selectedBottle == bLogic.getOrder(0) && selectedCup == bLogic.getOrder(0)) {
            cross.setVisible(false);
            tableBottle.setVisible(false);
            startShake();
        } else {
            // A wrong pair drops back to MATERIAL. The cross shrinks from 3 to 1 while fading in
            // over 0.2 s, then crossAnimationEnd runs 0.2 s later.
            bLogic.state = BartenderLogic.BARTENDER_GAME_MATERIAL;
            bLogic.showNextTutorial();

            cross.setVisible(true);
            cross.setOpacity(0);
            cross.setScale(3);

            CCScaleTo scaleto = CCScaleTo.action(0.2f, 1.0f);
            CCAction action = CCSequence.actions(scaleto, CCDelayTime.action(0.2f),
                    CCCallFunc.action(this, "crossAnimationEnd"));
            cross.runAction(action);

            CCFadeIn fadein = CCFadeIn.action(0.2f);
            cross.runAction(fadein);
        }
    }

    @Override
    public boolean shouldControlCaptureTouch(CDEControl control, MotionEvent event) {

        BartenderLogic bLogic = BartenderLogic.sharedBartenderLogic();

        // Controls such as the pause button are also blocked while the bar is closed or an overlay
        // is visible.
        if (bLogic.state == BartenderLogic.BARTENDER_GAME_CLOSE) return false;

        if (resultLayer.getVisible() || optionLayer.getVisible())
            return false;
        return super.shouldControlCaptureTouch(control, event);
    }

    @Override
    public void onControlClicked(CDEControl control) {
        if (control == btnPause) {
            showPauseLayer();
        }
    }

    void showTutorial(int type) {
        tutorialLayer.show(type);
    }

    void hideTutorial() {
        tutorialLayer.hide();
    }

    /**
     * The score is the player's cash, and the ranking type is curMode minus 2.
     */
    void showRanking() {
        int Score = MainGameLogic.sharedMainGameLogic().cash;
        int Type = MainGameLogic.sharedMainGameLogic().curMode - 2;
        rankingLayer.showRankingWithSign(Score, Type);
    }
}
