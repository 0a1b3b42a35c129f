/*
 * Holds one suggested value for a macro program argument: a string, a float and a type code,
 * serialized as XML attributes. cloneBatch builds a default item and fills it through copyFrom,
 * and isChanged compares the same three fields after the base fields.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_MasterMacroPGArgumentSuggestedValue extends BatchItemInfoBase implements BatchItemInfo_MasterItem {

	 static private final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_MasterMacroPGArgumentSuggestedValue";
	 static public String getBatchItemClassName(){ return BATCH_ITEM_CLASSNAME; }

	 
     //{region ▼▼▼▼▼▼ フィールド ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 
	 @Attribute
	 public String valueStr = "";

	 @Attribute
	 public float valueNum = 0;
	 
	 /**
	  * Type code copied and compared along with the two value fields; it defaults to 1.
	  */
	 @Attribute
	 public int valueType = 1; 
	
	 //}endregion  ▲▲▲▲▲▲ フィールド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
	//{region ▼▼▼▼▼▼ パブリックメソッド(コンストラクタ) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 /**
	 * シリアライズに伴い宣言が必要
	 */
	public BatchItemInfo_MasterMacroPGArgumentSuggestedValue() {
	   // Default name for items built by the serializer or by cloneBatch.
	   this("Value 1");
    }
	
	/**
    * コンストラクタ
    * @param itemName
    */
   public BatchItemInfo_MasterMacroPGArgumentSuggestedValue(String itemName){
       this.name = itemName;
   }
	 

	//{region ▼▼▼▼▼▼ パブリックメソッド(オーバーライドされるもの) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_MasterMacroPGArgumentSuggestedValue newItem = new BatchItemInfo_MasterMacroPGArgumentSuggestedValue();
		newItem.copyFrom(this);
		return newItem;
	}
	@Override
	public String getInstanceClassName(){ return getBatchItemClassName();}
	
	@Override
	public boolean hasArmType() {
	 	// Suggested values carry no arm type.
	 	return false;
	 }
	
	/**
	 * フィールドを複製する
	 * @param src 複製元
	 */
	@Override
	public void copyFrom(BatchComponent src){
		super.copyFrom(src);
		// When src is another item type only the base fields are copied.
		if(src instanceof BatchItemInfo_MasterMacroPGArgumentSuggestedValue ){
			BatchItemInfo_MasterMacroPGArgumentSuggestedValue castedSrc = (BatchItemInfo_MasterMacroPGArgumentSuggestedValue)src;
			this.valueStr  = castedSrc.valueStr;
			this.valueNum  = castedSrc.valueNum;
			this.valueType  = castedSrc.valueType;
		}
	}

	@Override
    public boolean isChanged(BatchComponent src) {
    	boolean changed = false;
        if (super.isChanged(src)) {
            changed = true;
        }else if(src instanceof BatchItemInfo_MasterMacroPGArgumentSuggestedValue ){
            BatchItemInfo_MasterMacroPGArgumentSuggestedValue castedSrc = (BatchItemInfo_MasterMacroPGArgumentSuggestedValue)src;
            // valueNum uses exact float comparison, so e.g. 1.0 against 1.5 counts as changed, as
            // does any difference in valueStr or valueType.
            if(!ObjectUtil.equals(this.valueStr , castedSrc.valueStr) ||  this.valueNum != castedSrc.valueNum || this.valueType != castedSrc.valueType){
            	changed = true;
	        }
    	}
		return changed;
    }
    
}
