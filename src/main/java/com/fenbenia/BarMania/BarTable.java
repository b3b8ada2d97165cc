/*
 * One bar table with two seats, drawn as a cocos2d node that owns every sprite for that table and
 * the two Customer objects seated on its chair buttons. Taps go through inSit and handleCustomer,
 * which move a seat's customer through its states and update the shared BarLogic and MainGameLogic
 * singletons. Fight, vomit and complaint effects scale satisfyFactor on both seats, and spread
 * once to the table linked by setNearTable. addCustomer must fill both seats before any method
 * that reads customers[j].cData, because the constructor leaves them null. Only the fighting flag
 * is saved, one key per save slot and table.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEButton;
import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.CDESprite;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class BarTable extends CCNode{
	final static int TABLE_DOWN = 0;
	final static int	TABLE_UP = 1;
	/**
	 * Offsets of the vomit sprite for seat 0 (left) and seat 1 (right), relative to the table's
	 * origin.
	 */
	static final	CGPoint vomitPositions[] = new CGPoint[] {
        CGPoint.ccp(-60, 0 ),
        CGPoint.ccp( 60, 0 )
	};	
	/**
	 * Every two-element array is indexed by seat: 0 is the left chair at x -45 and 1 is the right
	 * chair at x 45.
	 */
	CDESprite[]				chair = new CDESprite[2];
	CDESprite[]				drink = new CDESprite[2];
	Customer[]				customers = new Customer[2];
	Bubble[]				bubble = new Bubble[2];
	CDESprite[] 			heart = new CDESprite[2];
	CDESprite[] 			heartEffect = new CDESprite[2];
	CDESprite[]				money = new CDESprite[2];
	CDESprite[]				vomit = new CDESprite[2];
	SelectButton[]			btnChair = new SelectButton[2];
	SelectButton			btnTable;
	int						_index;
	/**
	 * Table that applyEffect and recoverEffect also reach; null means the effects stay on this
	 * table.
	 */
	BarTable	nearTable;
	/**
	 * Set by setFight and cleared by completeCustomer; it is the only state that saveGame and
	 * loadGame persist.
	 */
	boolean					fighting;
	CDESprite				fight;
	CDESprite				fightEffect;
	
		

	/**
	 * Builds all child sprites hidden, except the chair and table buttons. type picks the Bubble
	 * style and the heart animation, and customers stay null until addCustomer.
	 */
	public BarTable( int index, int type) 
	{
		_index = index;
		nearTable = null;
		fighting = false;
		for( int j = 0; j < 2;  j++)
		{
			vomit[j] = CDESprite.sprite( "status_cus_v2" );
			vomit[j].setPosition( vomitPositions[j] );			
			addChild( vomit[j], 1 );
			vomit[j].setVisible( false );
		}
		
		btnChair[0] = SelectButton.button( "01_seat_chair" );
		btnChair[0].setPosition( -45, 0 );
		btnChair[0].setSoundEffect( Define.SE_Material );
		addChild( btnChair[0], 1 );
		btnChair[1] = SelectButton.button( "01_seat_chair" );
		// Negative X scale mirrors the shared chair image so the right chair faces the table.
		btnChair[1].setScaleX( -1 );
		btnChair[1].setPosition( 45, 0 );
		btnChair[1].setSoundEffect( Define.SE_Material );
		addChild( btnChair[1], 1 );

		btnTable = SelectButton.button( "01_seat_table" );
		btnTable.setPosition( 0, 0 );		
        btnTable.setSoundEffect( Define.SE_Material );
		// Z-order 2 draws the table over both chairs, which are at z 1.
		addChild( btnTable, 2 );

        
		drink[0] = CDESprite.sprite( "status_drink_01b" );
		drink[0].setPosition(-13,35);
		addChild( drink[0], 2 );
		drink[0].addAnimation( CharacterAnimation.getBubbleDrink(2) );
		drink[0].setVisible( false );
		
		drink[1] = CDESprite.sprite( "status_drink_01b" );
		drink[1].setPosition(13,35);
		addChild( drink[1], 2 );
		drink[1].addAnimation( CharacterAnimation.getBubbleDrink(2) );
		drink[1].setVisible( false );
		
		money[0] = CDESprite.sprite( "money_l" );
		addChild( money[0], 2 );
		money[0].setVisible( false );
		money[1] = CDESprite.sprite( "money_r" );
		addChild( money[1], 2 );
		money[1].setVisible( false );
		
		
		fight = CDESprite.sprite( "status_cus_bf2_01" );
		addChild( fight, 2 );
		fight.setVisible(false);
		
		
		fightEffect = CDESprite.sprite( "status_cus_bf2_01" );
		addChild( fightEffect, 3 );
		fightEffect.setVisible(false);
				

        
		for( int j = 0; j < 2;  j++)
            customers[j] = null;
        
		for( int j = 0; j < 2;  j++)
		{
            bubble[j] = new Bubble( type );
            // The bubble and heart copy the chair's position, so each one sits above its own seat.
            bubble[j].setPosition( btnChair[j].getPositionRef() );
		    addChild( bubble[j], 2 );
		    bubble[j].setVisible( false );
		}
		
		for( int k = 0; k < 2; k++ ) {
			heart[k] = CDESprite.sprite();
			heart[k].setPosition( btnChair[k].getPositionRef() );
			addChild( heart[k], 3 );
			
			CCAnimation anime = CharacterAnimation.getHeartAnimation( type );
			heart[k].addAnimation( anime );
			heart[k].setDisplayFrame( "heart", 0 );
			heart[k].setVisible( false );
			
			heartEffect[k] = CDESprite.sprite( "bar_heart_11" );
			// heartEffect is a child of the heart, so its position (19.5, 5) is relative to the
			// heart, and it is hidden whenever the heart is hidden.
			heart[k].addChild( heartEffect[k], 3 );
            heartEffect[k].setPosition( 19.5f, 5 );
            heartEffect[k].setVisible( false );
            
			
		}
	}


	/**
	 * The customer becomes a child of the chair button, offset (20, 20) inside it, and gets a
	 * back-reference to this table and seat through setBarTable.
	 */
	void addCustomer( int idx, Customer customer )
	{
		customers[idx] = customer;
        customer.setPosition( 20, 20 );
		btnChair[idx].addChild( customer, 1 );
        customers[idx].setBarTable( this, idx );
	}

    
    
    // 判斷點擊位置是否落在此空座位的範圍內
	boolean inSit( int idx, CGPoint point )
	{
		// Moves the tap into table-local coordinates. tmp is then the chair position minus that
		// local point, so tmp.y from -40 to 10 accepts taps from 10 below the chair to 40 above
		// it. Example: table at (200,100), left chair (-45,0), tap (150,110) gives local (-50,10)
		// and tmp (5,-10), which is inside. The seat must also be in state NULL.
		CGPoint tmp = CGPoint.ccpSub( point, getPositionRef() );
        tmp = CGPoint.ccpSub( btnChair[idx].getPositionRef(), tmp );
        
		return customers[idx].cData.state == Define.CUSTOMER_STATE_NULL && tmp.x > -30 && tmp.x < 30 && tmp.y > -40 && tmp.y < 10;    
	}


	void sitDown( int idx, CustomerData customer )
	{        
		customers[idx].sitDown( customer );        
		bubble[idx].setState( Bubble.BUBBLE_MENU ); // 對答訊息
		bubble[idx].setVisible( false );    // 是對答訊息尚未秀出來
		// satisfy is used as the heart frame index, so a negative value leaves the heart hidden.
		if( customer.satisfy >= 0 ) 
		{
			heart[idx].setDisplayFrame( "heart", customer.satisfy );
			heart[idx].setVisible( true );
			// 顯示顧客滿意度
		}
	}
	
	// this is for initial sitDown, must setState to NULL that will not be disturbed
	void tmpSitDown( int idx, CustomerData customer )
	{        
		customers[idx].sitDown( customer );        
		// sitDown sets the customer's data, and forcing NULL here makes inSit, customerCount and
		// the effect loops treat the seat as empty.
		customers[idx].cData.state = Define.CUSTOMER_STATE_NULL;
		bubble[idx].setState( Bubble.BUBBLE_MENU ); // 對答訊息
		bubble[idx].setVisible( false );    // 是對答訊息尚未秀出來
		if( customer.satisfy >= 0 ) 
		{
			heart[idx].setDisplayFrame( "heart", customer.satisfy );
			heart[idx].setVisible( true );
			// 顯示顧客滿意度
		}
	}


	void standUp( int idx ) {
		customers[idx].standUp();
		bubble[idx].setVisible( false );
		heart[idx].setVisible( false );
        heartEffect[idx].setVisible(false);
	}

	/**
	 * Counts seats whose state is not NULL, from 0 to 2. Both customers must already exist.
	 */
	int customerCount( ) {
		int num = 0;
		for( int j = 0; j < 2; j++ ) {
			if( customers[j].cData.state != Define.CUSTOMER_STATE_NULL ) {
				num++;
			}
		}	
		return num;
	}

	/**
	 * Writes the same neighbour count into both seats' data.
	 */
	void setCustomerCount( int count ) {
		for( int j = 0; j < 2; j++ ) {
            customers[j].cData.neighbor = count;
		}				
    }

	
	void setBubble( int idx, int bubbleState ) {
		bubble[idx].setState( bubbleState );
		bubble[idx].setVisible( true );
	}

	void setHeart( int idx, int num ) {
		heart[idx].setDisplayFrame( "heart", num );
		heart[idx].setVisible( true );
	}

	void setDrink( int idx, int drinkType ) {
		drink[idx].setDisplayFrame( "tableDrink", drinkType );
		drink[idx].setVisible( true );
	}


	/**
	 * Hides only this seat's overlays; the customer's state is left as it is.
	 */
	void customerLeave( int idx ) {
		bubble[idx].setVisible( false );
		heart[idx].setVisible( false );
		drink[idx].setVisible( false );
		money[idx].setVisible( false );
	}

	void completeCustomer( int idx ) {		        
		// Ending a fight clears the flag, hides both fight sprites and calls recoverEffect with
		// the seat's current state.
		if( fighting ) {
            fighting = false;
			fight.setVisible( false );
            fightEffect.setVisible( false );
			recoverEffect( customers[idx].cData.state, true );

		}
        
        if( customers[idx].cData.state == Define.CUSTOMER_STATE_VOMIT )
        {
            vomit[idx].setVisible( false );
        }
		// recoverEffect has no branch for NOISE, so for a noisy customer it only clamps the
		// factors and re-checks the heart effects.
		if( customers[idx].cData.state == Define.CUSTOMER_STATE_NOISE ||
				customers[idx].cData.state == Define.CUSTOMER_STATE_VOMIT ||
				customers[idx].cData.state == Define.CUSTOMER_STATE_COMPLAINT ) {
			recoverEffect( customers[idx].cData.state, true );			
		}
		// These states involve one customer, so only this seat moves to PREMONEY. Otherwise both
		// bubbles are hidden and every seat still in FIGHT moves to PREMONEY, because a fight
		// involves both seats.
		if( customers[idx].cData.state == Define.CUSTOMER_STATE_ALLURE || 
				customers[idx].cData.state == Define.CUSTOMER_STATE_NOISE ||
				customers[idx].cData.state == Define.CUSTOMER_STATE_VOMIT ||
				customers[idx].cData.state == Define.CUSTOMER_STATE_COMPLAINT ) {
			bubble[idx].setVisible( false );
			customers[idx].changeState( Define.CUSTOMER_STATE_PREMONEY );
		}else{
            for( int j = 0; j < 2; j++) {
                bubble[j].setVisible( false );
                if( customers[j].cData.state == Define.CUSTOMER_STATE_FIGHT )
                {
			        customers[j].changeState( Define.CUSTOMER_STATE_PREMONEY );			
                }
            }
        }
	}

	void setBubbleDrink( int idx, int drinkType ) {
		bubble[idx].setVisible( true );
		bubble[idx].setDrink( drinkType );
	}

	/**
	 * Acts on the seat according to its state. It returns false only when the owner must stay to
	 * handle a fight, complaint or vomit; every other case, including a tap that does nothing,
	 * returns true.
	 */
	boolean handleCustomer( int idx ) {
		BarLogic barLogic = BarLogic.sharedBarLogic();
		// An order is taken only while getOwnerNumOrder() is not 4. The bubble then shows the
		// ordered drink, and the drink is added to the owner's order list.
		if( customers[idx].cData.state == Define.CUSTOMER_STATE_ORDER && barLogic.getOwnerNumOrder() != 4 ) {
            barLogic.showNextTutorial();
            barLogic.comboOrder++;
			customers[idx].changeState( Define.CUSTOMER_STATE_DRINK ); // 對答訊息消失
			bubble[idx].setDrink( customers[idx].cData.drink ); // 使對答訊息變成該顧客點的飲料
			barLogic.addOwnerOrder( customers[idx].cData.drink );
		}
		else if( customers[idx].cData.state == Define.CUSTOMER_STATE_DRINK ) {
            if( barLogic.firstLock ) {
                barLogic.hideTutorial();
            }
			// Serves only if one of the two drinks the owner holds matches the order. That drink
			// is taken from the owner and shown on the table; a mismatch changes nothing.
			if( customers[idx].cData.drink == barLogic.getOwnerDrink( 0 ) || customers[idx].cData.drink == barLogic.getOwnerDrink( 1 )  ) {
                barLogic.comboDrink++;
                customers[idx].changeState( Define.CUSTOMER_STATE_DRINKING );
				bubble[idx].setVisible( false );						
				setDrink( idx, customers[idx].cData.drink );
				barLogic.removeOwnerDrink( customers[idx].cData.drink );
			}
		}
		else if( customers[idx].cData.state == Define.CUSTOMER_STATE_MONEY ) {
            barLogic.comboCash++;
            MainGameLogic mLogic = MainGameLogic.sharedMainGameLogic();
            mLogic.sale += Define.drinkPrice[customers[idx].cData.drink];
            mLogic.numServed++;
            
            // satisfy 0 gives no tip, because the heart table is read at satisfy - 1. For example,
            // satisfy 2 adds price × customerTipMap[type] × tipHeartMap[1].
            if( customers[idx].cData.satisfy > 0) {
                float factor = Define.tipHeartMap[customers[idx].cData.satisfy - 1];
                mLogic.tip += Define.drinkPrice[customers[idx].cData.drink]*Define.customerTipMap[customers[idx].cData.type]*factor;
            }
            // curMoney is recomputed as sale plus tip, so bonus is not included in it.
            mLogic.curMoney = mLogic.sale + mLogic.tip;
            // A reporter with at least 3 hearts adds comboBonus[satisfy - 3], so satisfy 3 reads
            // index 0.
            if( customers[idx].cData.type == Define.CUSTOMER_TYPE_REPORTER && customers[idx].cData.satisfy >= 3 ) {
                mLogic.bonus += Define.comboBonus[customers[idx].cData.satisfy - 3];
            }

            if( barLogic.firstLock) {
                barLogic.firstLock = false;
            }
            barLogic.hideTutorial();
			barLogic.showCoinEffect(_index, idx);			                        			
            customers[idx].leave();
		}
		else if( customers[idx].cData.state == Define.CUSTOMER_STATE_FIGHT ||
				customers[idx].cData.state == Define.CUSTOMER_STATE_COMPLAINT ) {
			BarLogic logic = BarLogic.sharedBarLogic();
			logic.ownerState = BarLogic.OWNER_HANDLING;
			logic.walkToSit = false;
			if( customers[idx].cData.state == Define.CUSTOMER_STATE_FIGHT && 
					logic.getClarieUpgrade( Define.ITEM_LOUD_VOICE - Define.ITEM_NOTEBOOK ) ) {
				logic.setHandleTime( 0, 2 );
			}
			else if( customers[idx].cData.state == Define.CUSTOMER_STATE_COMPLAINT &&
					logic.getClarieUpgrade( Define.ITEM_NOTEBOOK - Define.ITEM_NOTEBOOK ) ) {
				logic.setHandleTime( 0, 2 );
			}
			else{
				logic.setHandleTime( 0, 4 );
			}
			return false;
		}
		else if( customers[idx].cData.state == Define.CUSTOMER_STATE_VOMIT ) {
			BarLogic logic = BarLogic.sharedBarLogic();
			logic.ownerState = BarLogic.OWNER_HANDLING;
			// Unlike a fight or complaint, cleaning vomit makes the owner walk to the seat, and
			// passes 1 as the first argument of setHandleTime.
			logic.walkToSit = true;
			if( customers[idx].cData.state == Define.CUSTOMER_STATE_VOMIT &&
					logic.getClarieUpgrade( Define.ITEM_CLEAN - Define.ITEM_NOTEBOOK ) ) {
				logic.setHandleTime( 1, 2 );
			}
			else{
				logic.setHandleTime( 1, 4 );
			}
			
			return false;
		}

		return true;
	}

	void showMoney( int idx ) {
        money[idx].setVisible( true );
		drink[idx].setVisible( false );
	}
    
	void showVomit( int idx )
	{
        vomit[idx].setVisible( true );
	}

	/**
	 * Opacity 100 out of 255 shows the table dimmed and not yet bought.
	 */
	void preSale() {
		super.setVisible( true );
		btnChair[0].setVisible( true );    
		btnChair[0].setOpacity(100);
		btnChair[1].setVisible( true );    
		btnChair[1].setOpacity(100);
		btnTable.setVisible( true );
		btnTable.setOpacity(100);		
	}

	void saled() {    
		// super.setVisible is used here so this does not call back into the override below, which
		// itself calls saled.
		super.setVisible( true );
		btnChair[0].setVisible( true );    
		btnChair[0].setOpacity(255);
		btnChair[1].setVisible( true );    
		btnChair[1].setOpacity(255);
		btnTable.setVisible( true );
		btnTable.setOpacity(255);
	}

	
	/**
	 * Touch on the table and both chairs follows visibility. Showing the table restores full
	 * opacity, so preSale has to be called after setVisible(true) for the table to stay dimmed.
	 */
	@Override
	public void setVisible( boolean visible ) {
		super.setVisible( visible );
		btnTable.setIsTouchEnabled( visible );		
		btnChair[0].setIsTouchEnabled( visible );
		btnChair[1].setIsTouchEnabled( visible );
		
		// a touchable table is shown at full opacity
		if( visible ) {
			saled();
		}
	}

	/**
	 * Stopping the actions ends the endless fade loop that startHeartEffect runs.
	 */
	void closeHeartEffect( int idx ) {				
        heartEffect[idx].setVisible( false );		
        heartEffect[idx].stopAllActions();
	}

    void startHeartEffect( int idx ) {
        heartEffect[idx].setVisible( true );
        // Fades in over 0.2 s and out over 0.2 s, repeating every 0.4 s until closeHeartEffect
        // stops it.
        CCAction action = CCRepeatForever.action( CCSequence.actions(CCFadeIn.action(0.2f), CCFadeOut.action(0.2f)));
        heartEffect[idx].runAction( action );
    }

    /**
     * Divides satisfyFactor by the same per-type value that applyEffect multiplied it by, which
     * undoes that effect for occupied seats that are not DISAPPEAR. first is true only on the
     * outer call, so the neighbour is reached once and does not call back here.
     */
    void recoverEffect( int state, boolean first ) {	
	    for( int i = 0; i < 2; i++ ) { 			
            if( state == Define.CUSTOMER_STATE_FIGHT ) 
            {	            	
                if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {	            	
					customers[i].cData.satisfyFactor = customers[i].cData.satisfyFactor / Define.fightEffectValue[customers[i].cData.type]; 
				}	            
			}else if( state == Define.CUSTOMER_STATE_VOMIT )
            {
				if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {
                        customers[i].cData.satisfyFactor = customers[i].cData.satisfyFactor / Define.vomitEffectValue[customers[i].cData.type];
				}
            }else if( state == Define.CUSTOMER_STATE_COMPLAINT )
            {
				if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {
                        customers[i].cData.satisfyFactor = customers[i].cData.satisfyFactor / Define.complaintEffectValue[customers[i].cData.type];
				}
            }  

			// The cap runs for every seat, whatever its state. A factor of 1.8 after the division
			// becomes 1.5.
			if( customers[i].cData.satisfyFactor >= 1.5f) {
					customers[i].cData.satisfyFactor = 1.5f;
			}

			// The heart effect stops once the factor reaches 1.0, or 1.5 while getSinger(1) is
			// true.
			float dfactor = 1.0f;
			if( BarLogic.sharedBarLogic().getSinger(1) ) {
				dfactor = 1.5f;
			}
			if( customers[i].cData.satisfyFactor >= dfactor ) {				
                closeHeartEffect(i);			
			}
        }

		if( nearTable != null && first ) {
			nearTable.recoverEffect( state, false );						         
		}		
	}



	/**
	 * NOISE and ALLURE change satisfaction by a whole-number step (the effect value truncated to
	 * int). FIGHT, VOMIT and COMPLAINT multiply satisfyFactor instead, and recoverEffect later
	 * divides it back.
	 */
	void applyEffect( int state, boolean first ) {

	    for( int i = 0; i < 2; i++ ) { 			
			if( state == Define.CUSTOMER_STATE_NOISE ) {
				if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {
                        customers[i].changeSatisfy( (int) Define.noiseEffectValue[customers[i].cData.type] );
                }
            }else if( state == Define.CUSTOMER_STATE_ALLURE ) {
				if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL  &&  customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR  ) {
                        customers[i].changeSatisfy( (int) Define.allureEffectValue[customers[i].cData.type] );
				}	            
            }
			else if( state == Define.CUSTOMER_STATE_FIGHT )
            {
				if(customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {
						customers[i].cData.satisfyFactor = customers[i].cData.satisfyFactor * Define.fightEffectValue[customers[i].cData.type];	
				}
                
            }else if( state == Define.CUSTOMER_STATE_VOMIT )
            {
				if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {
                        customers[i].cData.satisfyFactor = customers[i].cData.satisfyFactor * Define.vomitEffectValue[customers[i].cData.type];
				}
            }else if( state == Define.CUSTOMER_STATE_COMPLAINT )
            {
				if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.state != Define.CUSTOMER_STATE_DISAPPEAR ) {
                        customers[i].cData.satisfyFactor = customers[i].cData.satisfyFactor * Define.complaintEffectValue[customers[i].cData.type];
				}
            }

			float dfactor = 1.0f;
			if( BarLogic.sharedBarLogic().getSinger(1) ) {
				dfactor = 1.5f;					
			}

			// A factor below the threshold (1.0, or 1.5 with the singer) starts the blinking
			// heart. Unlike the loops above, this check skips only NULL seats, not DISAPPEAR.
			if( customers[i].cData.state != Define.CUSTOMER_STATE_NULL && customers[i].cData.satisfyFactor < dfactor ) {
					startHeartEffect(i);			
			}

        }

		// Spreads the effect once to the neighbouring table, with first set to false so it does
		// not spread further.
		if( nearTable != null && first ) {
			nearTable.applyEffect( state, false );
		}
	}

	void setNearTable( BarTable table ) {
		nearTable = table;
	}

	/**
	 * A fight can start only while both seats are DRINKING, so an empty or ordering seat prevents
	 * it.
	 */
	boolean canFight() {		
		for( int i = 0; i < 2; i++ ) {
			if( customers[i].cData.state != Define.CUSTOMER_STATE_DRINKING ) {
				return false;
			}
		}
		return true;		
	}

	void showFightAnimation() {
		fight.setVisible( true );
        // Clearing earlier actions first keeps repeated calls, such as the one in loadGame, from
        // stacking animations.
        fightEffect.stopAllActions();
        CCAnimation anime = CharacterAnimation.getFightAnimation();        
        fightEffect.runAction( CCRepeatForever.action( CCAnimate.action( anime ) ) );		
	    fightEffect.setVisible( true );
    }

	void setFight() {
		fighting = true;
		for( int i = 0; i < 2; i++ ) {
			customers[i].changeState( Define.CUSTOMER_STATE_FIGHT );
		}		
				
		showFightAnimation();
    }

    CDEButton getChair( int index ) {
        return btnChair[index];    
    }
    
    void changeSatisfy( int idx, int value ) {
        customers[idx].changeSatisfy( value );
    }
    
    int getCustomerState( int idx ) {
        // Indices 0 and 1 are this table's seats, and 2 and 3 map to seats 0 and 1 of nearTable.
        // Example: idx 3 returns nearTable's seat 1. With no neighbour, NULL is returned.
        return ( idx < 2 ) ? customers[idx].cData.state : ( ( nearTable != null ) ? nearTable.getCustomerState(idx-2) : Define.CUSTOMER_STATE_NULL );
    }

    void loadGame() {
    	Context mContext = CDEFramework.getContext();
    	final SharedPreferences sharedPreferences = mContext.getSharedPreferences( mContext.getString(R.string.preferences_name), 0 ); 
    	int index = SaveDataControl.sharedSaveDataControl().index;
    	// The key combines the save slot and the table index: slot 3, table 5 gives
    	// "Slot03_table5_fighting". A missing key reads as false.
    	String tmp = String.format( "Slot%02d_table%d_fighting", index, _index );     	
		fighting = sharedPreferences.getBoolean( tmp, false );				
		if( fighting ) {
			// Only the fight animation is restored here; the customers' states are not loaded.
			showFightAnimation();
		}
	}

	void saveGame() {
		final Context mContext = CDEFramework.getContext();		
		final SharedPreferences sharedPreferences = mContext.getSharedPreferences( mContext.getString(R.string.preferences_name), 0 );
		final SharedPreferences.Editor edit = sharedPreferences.edit();
		
		int index = SaveDataControl.sharedSaveDataControl().index;
		String tmp = String.format( "Slot%02d_table%d_fighting", index, _index );     	
		edit.putBoolean( tmp, fighting );	
		// commit writes the value synchronously before returning.
		edit.commit();
	}

}
