/*
 * Describes one interference-check step in a batch, where a single serialized flag picks the on or
 * off icon, and plugs the class into the step list and the batch item factory. The static block
 * registers the class name, a label resource, a shared helper and a creator with sFactory when the
 * class is initialised, so the factory can build items of this type by name. cloneBatch makes an
 * empty item and fills it through copyFrom. isChanged follows the same order as copyFrom, checking
 * the base fields first and then the flag.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_InterfereCheck;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_InterfereCheck extends BatchItemInfoBase implements StepArrayAdapter.StepItem {

	/**
	 * Key this type is registered under and reports from getInstanceClassName; changing it changes
	 * the key for both.
	 */
	static private final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_InterfereCheck";
	static public String getBatchItemClassName(){ return BATCH_ITEM_CLASSNAME; }
	
 	/**
 	 * Shared helper holding per-type metadata; hasArmType below delegates to it so both answers
 	 * stay the same.
 	 */
 	public static final BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_InterfereCheck();

	static {
    	// Runs once at class initialisation; the anonymous creator lets the factory make instances
    	// without reflection.
    	sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.interfere_check, UTIL, new InstanceCreator<BatchItemInfoBase>(){
    		@Override
    		public BatchItemInfoBase create() {
    			return new BatchItemInfo_InterfereCheck();
    		}
    	});
	}
	
	/**
	 * Static nested, so it can be built in the static field initialiser without an enclosing
	 * instance.
	 */
	public static class BatchItemInfoUtil_InterfereCheck extends BatchItemInfoUtilBase{
	     @Override
	     public int getItemBaseNameResId() {
	         return R.string.base_name_item_interfere;
	     }
	
	     @Override
	     public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
	         return BatchItemFragment_InterfereCheck.UTIL;
	     }
	     @Override
	     public boolean hasArmType() {
	         return true;
	     }
	}
	
     @Override
     public String getInstanceClassName(){ return BATCH_ITEM_CLASSNAME; }

     //{region ▼▼▼▼▼▼ フィールド ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼

     /**
 	 * 干渉チェック
 	 */
 	@Attribute
 	public boolean mInterferCheck = false;
 	//}endregion  ▲▲▲▲▲▲ フィールド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲

 	//{region ▼▼▼▼▼▼ パブリックメソッド(コンストラクタ) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
 	/**
 	 * シリアライズに伴い宣言が必要
 	 */
 	public BatchItemInfo_InterfereCheck() {
    }

 	/**
 	 * コンストラクタ
 	 * @param itemName
 	 */
 	public BatchItemInfo_InterfereCheck(String itemName) {
 	    // The no-arg constructor leaves name unset; this one is for items made with a known name.
 	    this.name = itemName;
 	}
 	//}endregion　▲▲▲▲▲▲ パブリックメソッド(コンストラクタ) ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲

 	//{region ▼▼▼▼▼▼ パブリックメソッド(オーバーライドされるもの) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
 	@Override
 	public BatchComponent cloneBatch() {
 		// Built with the no-arg constructor, so every field the copy keeps must come through
 		// copyFrom.
 		BatchItemInfo_InterfereCheck newItem = new BatchItemInfo_InterfereCheck();
 		newItem.copyFrom(this);
 		return newItem;
 	}
 	/**
 	 * フィールドを複製する
 	 * @param src 複製元
 	 */

 	@Override
 	public void copyFrom(BatchComponent src){
 		// Base fields are copied first; if src is another item type only those are copied and the
 		// flag keeps its current value.
 		super.copyFrom(src);
 		if(src instanceof BatchItemInfo_InterfereCheck ){
 			BatchItemInfo_InterfereCheck castedSrc = (BatchItemInfo_InterfereCheck)src;
 			this.mInterferCheck	= castedSrc.mInterferCheck;
 		}
 	}

 	@Override
     public boolean isChanged(BatchComponent src) {
     	// True when the base fields differ; if they match and src is another item type the result
     	// stays false.
     	boolean changed = false;
         if (super.isChanged(src)) {
             changed = true;
         }else if(src instanceof BatchItemInfo_InterfereCheck ){
             BatchItemInfo_InterfereCheck castedSrc = (BatchItemInfo_InterfereCheck)src;
             if(this.mInterferCheck	 != castedSrc.mInterferCheck	){
             	changed = true;
 	        }
     	}
 		return changed;
     }
 	
 	 /**
     * アイテムのアイコンのリソースID取得
     * @return アイコンのリソースID
     */
 	@Override
 	public  int getIconResource() {
         int ret ;
         // e.g. mInterferCheck true gives batch_interfere_on, and false, the default, gives
         // batch_interfere_off.
         if (mInterferCheck) {
             ret = R.drawable.batch_interfere_on;
         } else {
             ret = R.drawable.batch_interfere_off;
         }
         return ret;
     }
 	
    /**
     * メインテキスト取得
     * @return メインテキスト
     */
    @Override
    public  String getMainText() {
        return this.name;
    }

    /**
     * サブテキスト取得
     * @return サブテキスト
     */
    @Override
    public  String getSubText() {
    	// No second line of text is shown for this step.
    	return null;
    }

	@Override
	public App.ItemState getStepStatus() {
		// Status comes from the relation info held by the base class, not from a field of this
		// class.
		return mItemRelationInfo.itemStatus;
	}
	@Override
	public ConvSyncInfo.ConvSyncState getStepConvSyncState() {
		return getConvSyncState();
	}
	@Override
	public boolean getSelectEnable() {
		return true;
	}
	@Override
	public boolean isExecutableStep() {
		// Reports the base-class isExecutionStep flag, so whether the step runs is set outside
		// this class.
		return this.isExecutionStep;
	}
	 @Override
	 public boolean hasExecutableParameter() {
	 	return true;
	 }
	 @Override
	 public boolean hasArmType() {
	 	// Delegates to UTIL, which answers true.
	 	return UTIL.hasArmType();
	 }
	 @Override
	 public boolean canEditOnline() {
	 	return true;
	 }
	 //}endregion　▲▲▲▲▲▲ オーバーライドされるメソッド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
}
