/*
 * Describes one argument of a master macro program: an id, a type code, a flag and a nested list
 * of suggested values, all serialized as XML. copyFrom and isChanged cover the whole tree, copying
 * each suggested value through cloneBatch and comparing the lists with BatchFolder.isChanged.
 * getArgumentNumber reads this argument's position inside the parent
 * BatchItemInfo_MasterMacroPGName, so it needs the parent link that updateParentRelations there
 * sets. Pasting gives the argument a fresh random id and passes onPasted on to each suggested
 * value.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.UUID;

import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_MasterMacroPGArgument extends BatchItemInfoBase implements BatchItemInfo_MasterItem {

	 static private final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_MasterMacroPGArgument";
	 static public String getBatchItemClassName(){ return BATCH_ITEM_CLASSNAME; }

	 
     //{region ▼▼▼▼▼▼ フィールド ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 
	 @Attribute
	 public String argumentId = "";
	 
	 /**
	  * Type code: getIconResource maps 0 to 3 to icons, while getSuggestValueNameList only finds
	  * matches for 0 and 1.
	  */
	 @Attribute
	 public int argumentType = 0;
	 
	 @Attribute
	 public boolean hasValueList = false;
	 
	 /**
	  * Optional in XML, so data without this element keeps the empty list created here.
	  */
	 @ElementList(name="SuggestedValueList", required=false)
	 public BatchFolder.ItemList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> suggestedValueList = new BatchFolder.ItemList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue>();
	 
	 //}endregion  ▲▲▲▲▲▲ フィールド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
	//{region ▼▼▼▼▼▼ パブリックメソッド(コンストラクタ) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 /**
	 * シリアライズに伴い宣言が必要
	 */
	public BatchItemInfo_MasterMacroPGArgument() {
	   // Gives items built by the serializer or by cloneBatch the default name "Argument1".
	   this("Argument1");
    }
	
	/**
    * コンストラクタ
    * @param itemName
    */
   public BatchItemInfo_MasterMacroPGArgument(String itemName){
       this.name = itemName;
   }
	 

	//{region ▼▼▼▼▼▼ パブリックメソッド(オーバーライドされるもの) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_MasterMacroPGArgument newItem = new BatchItemInfo_MasterMacroPGArgument();
		newItem.copyFrom(this);
		return newItem;
	}
	@Override
	public String getInstanceClassName(){ return getBatchItemClassName();}
	
	/**
	 * フィールドを複製する
	 * @param src 複製元
	 */
	@Override
	public void copyFrom(BatchComponent src){
		super.copyFrom(src);
		if(src instanceof BatchItemInfo_MasterMacroPGArgument ){
			BatchItemInfo_MasterMacroPGArgument castedSrc = (BatchItemInfo_MasterMacroPGArgument)src;
			this.argumentId = castedSrc.argumentId;
			this.suggestedValueList = castedSrc.suggestedValueList.clone();
			this.argumentType = castedSrc.argumentType;
			this.hasValueList = castedSrc.hasValueList;
			// Replaced by a new list holding a cloneBatch copy of each source value, so adding or
			// removing values in one tree does not affect the other.
			this.suggestedValueList = new BatchFolder.ItemList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue>();
			for(BatchItemInfo_MasterMacroPGArgumentSuggestedValue value : castedSrc.suggestedValueList){
				BatchItemInfo_MasterMacroPGArgumentSuggestedValue clonedChild = (BatchItemInfo_MasterMacroPGArgumentSuggestedValue)value.cloneBatch();
				this.suggestedValueList.add(clonedChild);
			}
		}
	}

	@Override
    public boolean isChanged(BatchComponent src) {
    	boolean changed = false;
        // Base fields first; a src of another type with equal base fields gives false.
        if (super.isChanged(src)) {
            changed = true;
        }else if(src instanceof BatchItemInfo_MasterMacroPGArgument ){
            BatchItemInfo_MasterMacroPGArgument castedSrc = (BatchItemInfo_MasterMacroPGArgument)src;
            // argumentId is compared too, so two arguments that differ only in id count as
            // changed.
            if(BatchFolder.isChanged(this.suggestedValueList,  castedSrc.suggestedValueList)
            		||  !this.argumentId.equals(castedSrc.argumentId)
            		||  this.argumentType  != castedSrc.argumentType  
            	||  this.hasValueList  != castedSrc.hasValueList  ){
            	changed = true;
	        }
    	}
		return changed;
    }
    
    public int getIconResource(){
       
    	// Fallback for codes outside 0 to 3, e.g. argumentType 7 gives batch_irregular.
    	int ret = R.drawable.batch_irregular;
    	switch(argumentType){
    	case 0:
    		// 0:数値
    		ret = R.drawable.batch_arg_real_number;
    		break;
    	case 1:
    		 // 1:文字列
    		ret = R.drawable.batch_arg_string;
    		break;
    	case 2: 	
    		// 2:位置
    		ret = R.drawable.batch_arg_pose;
    		break;
    	// Codes 2 and 3 share the pose icon.
    	case 3:
    		// 3:関節形状角度
    		ret = R.drawable.batch_arg_pose;
    		break;
        }
    	return ret;
    } 
    //}endregion  ▲▲▲▲▲▲ パブリックメソッド(public) ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲

    /** 1 -> マクロPG引数番号 */
    public int getArgumentNumber(){
    	// The cast assumes the parent is a MasterMacroPGName; that link is set by its
    	// updateParentRelations.
    	BatchItemInfo_MasterMacroPGName parent =(BatchItemInfo_MasterMacroPGName)this.getParent();
    	for(int i = 0; i < parent.masterMacroPGArgumentList.size(); i++){
    		// Compared by reference, so this exact object is found: e.g. the third entry returns
    		// 3, and an argument missing from the list returns 0.
    		if(parent.masterMacroPGArgumentList.get(i) == this){
    			return i+1;
    		}
    	}
    	return 0;
    }

    @Override
	public void onPasted() {
    	super.onPasted();
    	// A new id comes first, so a pasted copy no longer shares the argumentId that
    	// getMacroPGMasterArgument looks up.
    	generateId();

    	for(BatchItemInfo_MasterMacroPGArgumentSuggestedValue val : this.suggestedValueList ){
    		val.onPasted();
    	}
	}
    
    public void generateId(){
    	this.argumentId = UUID.randomUUID().toString();
    }
    
    public ArrayList<String> getSuggestValueNameList(int type, float number, String text ){    	
    	ArrayList<String> result = new ArrayList<String>();
    	for(BatchItemInfo_MasterMacroPGArgumentSuggestedValue suggest : this.suggestedValueList ){
    		// The requested type must equal this argument's type or nothing is added; types other
    		// than 0 and 1 also give an empty list.
    		if(this.argumentType  == type){
    			// 0:数値
    			if(this.argumentType == 0 && suggest.valueNum == number){
    				result.add(suggest.getName());
    			}
    			// 1:文字列
    			if(this.argumentType == 1 && suggest.valueStr.equals(text)){
    				result.add(suggest.getName());
    			}
    		}
    	}
    	return result;
    }
    
    @Override
   	public int getDataCount() {
   		int resultCount = 0;
   		// Counts only the direct suggested values, e.g. 3 values give 3.
   		resultCount += this.suggestedValueList.size();
   		return resultCount;
   	}
}
