/*
 * Folder node for one master macro program: a display name, a program name, an id and a list of
 * argument masters, which in turn hold suggested values. As a BatchFolder it exposes the argument
 * list through getCollections and points each argument back at itself in updateParentRelations.
 * copyFrom deep-copies the list and isChanged compares it. Arguments are found by id with
 * getMacroPGMasterArgument, and pasting renews the ids of the program and of every argument below
 * it.
 */
package jp.dravador.robotteacher2.project;

import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import jp.dravador.robotteacher2.App;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_MasterMacroPGName extends BatchFolder implements BatchItemInfo_MasterItem {

	 static private final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_MasterMacroPGName";
	 static public String getBatchItemClassName(){ return BATCH_ITEM_CLASSNAME; }

	 
     //{region ▼▼▼▼▼▼ フィールド ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 @Attribute()
	 public String pgName  = "";
	 
	 @Attribute()
	 public String masterId = "";

	 /**
	  * Optional in XML; data without it keeps the empty list.
	  */
	 @ElementList(name="MasterMacroPGArgumentList", required = false)
	 public ItemList<BatchItemInfo_MasterMacroPGArgument> masterMacroPGArgumentList = new ItemList<BatchItemInfo_MasterMacroPGArgument>();
	 //}endregion  ▲▲▲▲▲▲ フィールド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
	//{region ▼▼▼▼▼▼ パブリックメソッド(コンストラクタ) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
	 /**
	 * シリアライズに伴い宣言が必要
	 */
	public BatchItemInfo_MasterMacroPGName() {
	   // Default name for items built by the serializer or by cloneBatch.
	   this("Macro PG Name 1");
    }
	
	/**
    * コンストラクタ
    * @param itemName
    */
   public BatchItemInfo_MasterMacroPGName(String itemName){
       this.name = itemName;
   }
	 

	//{region ▼▼▼▼▼▼ パブリックメソッド(オーバーライドされるもの) ▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼
    
    
    @SuppressWarnings("unchecked")
	@Override
    public ArrayList<? extends BatchComponent> getCollections(App.CompType compType){
    	// Only MASTER_MACRO_PG_ARGUMENT is served; every other compType reaches the
    	// RuntimeException below.
    	switch(compType){
    		case MASTER_MACRO_PG_ARGUMENT:
    			return masterMacroPGArgumentList;
		default:
			break;
    	}
    	throw new RuntimeException();
    }
        
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_MasterMacroPGName newItem = new BatchItemInfo_MasterMacroPGName();
		newItem.copyFrom(this);
		return newItem;
	}
	
	/**
	 * フィールドを複製する
	 * @param src 複製元
	 */
	@Override
	public void copyFrom(BatchComponent src){
		super.copyFrom(src);
		if(src instanceof BatchItemInfo_MasterMacroPGName ){
			BatchItemInfo_MasterMacroPGName castedSrc = (BatchItemInfo_MasterMacroPGName)src;
			this.pgName = castedSrc.pgName;
			this.masterId = castedSrc.masterId;

			// New list of cloneBatch copies; their parent links are not set here but by
			// updateParentRelations, which getArgumentNumber relies on.
			this.masterMacroPGArgumentList = new ItemList<BatchItemInfo_MasterMacroPGArgument>();
			for (BatchItemInfo_MasterMacroPGArgument arg :  ((BatchItemInfo_MasterMacroPGName)src).masterMacroPGArgumentList ){
				this.masterMacroPGArgumentList.add((BatchItemInfo_MasterMacroPGArgument)arg.cloneBatch());
			}
		}
	}
	
	@Override
    public boolean isChanged(BatchComponent src) {
    	boolean changed = false;
        if (super.isChanged(src)) {
            changed = true;
        }else if(src instanceof BatchItemInfo_MasterMacroPGName ){
            BatchItemInfo_MasterMacroPGName castedSrc = (BatchItemInfo_MasterMacroPGName)src;
            // After the base fields, compares pgName, masterId and the argument list, the list
            // through BatchFolder.isChanged.
            if(!ObjectUtil.equals(this.pgName ,castedSrc.pgName) 
            		|| !ObjectUtil.equals(this.masterId ,castedSrc.masterId)
            		|| BatchFolder.isChanged(this.masterMacroPGArgumentList,  castedSrc.masterMacroPGArgumentList)){
            	changed = true;
	        }
    	}
		return changed;
    }
	
	@Override
    public void updateParentRelations(){
    	super.updateParentRelations();
    	// Points each argument back at this folder, which getArgumentNumber casts and searches.
    	for (BatchItemInfo_MasterMacroPGArgument comp : this.masterMacroPGArgumentList){
    		comp.setParent(this);
    	}
    }
	 public String getDisplayName() {
		 // e.g. name "Macro PG Name 1" and pgName "ABC" give "Macro PG Name 1(ABC)".
		 return this.name + "(" + this.pgName + ")";
	 }
	 
    //}endregion  ▲▲▲▲▲▲ オーバーライドされるメソッド ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲
    
    public BatchItemInfo_MasterMacroPGArgument getMacroPGMasterArgument(String macroPgMasterArgumentId){
		// Linear search by argumentId where the first match wins; no match logs the id and returns
		// null, so callers must handle null.
		for (BatchItemInfo_MasterMacroPGArgument argument : this.masterMacroPGArgumentList){
				if (argument.argumentId.equals(macroPgMasterArgumentId)){
					return argument;
				}
		}
		Log.d(this.getClass().getSimpleName(), "not founded arg " + macroPgMasterArgumentId + " in " + this.masterId);
		return null;
    }

    @Override
	public void onPasted() {
    	super.onPasted();
    	// The program id is renewed first, then each argument renews its own argumentId and passes
    	// onPasted to its values.
    	generateId();
    	
    	for(BatchItemInfo_MasterMacroPGArgument arg : this.masterMacroPGArgumentList ){
    		arg.onPasted();
    	}
	}
    
    public void generateId(){
    	this.masterId = UUID.randomUUID().toString();
    }

    @Override
	public int getDataCount() {
    	int resultCount = 0;
    	// Counts arguments plus each argument's suggested values, e.g. 2 arguments with 3 and 1
    	// values give 2 + 3 + 1 = 6.
    	resultCount += this.masterMacroPGArgumentList.size();
    	for(BatchItemInfo_MasterMacroPGArgument args : this.masterMacroPGArgumentList){
    		resultCount += args.getDataCount();
    	}
		return resultCount;
	}
}
