/*
 * Keeps JSON backups of the offline data of a BatchFolderLevel1 and its level-two items in the
 * "SystemData" folder of the external app directory. The createFrom overloads copy the folder tree
 * into the nested Group, Program, NamedItem, IOName and CounterName types. save and saveAndDelete
 * serialize that Group with LoganSquare into a file named from the model name and the folder's
 * name and modified date. tryRestore reads such a file back, and the restoreFrom overloads push
 * its values into an existing folder by list position. The folder must therefore hold its items in
 * the same order and count as when it was saved.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.widget.Toast;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jp.dravador.common.FileHelper;
import jp.dravador.common.PerformanceTimer;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.Toaster;

public class BatchItemOfflineDataBackup
{
	/**
	 * programs holds one Program per level-two item, in the order getCollections returns them. The
	 * two name lists are copied in iteration order.
	 */
	@JsonObject
	static public class Group
	{
		@JsonField
		public ArrayList<Program> programs;

		@JsonField
		public ArrayList<IOName> ioNameList;

		@JsonField
		public ArrayList<CounterName> counterNameList;
	}

	@JsonObject
	static public class Program
	{
		@JsonField
		public ArrayList<NamedItem> items;
	}

	@JsonObject
	static public class NamedItem
	{
		@JsonField
		public String name;
		/**
		 * Starts as an empty map so that onSaveOfflineData can fill it directly.
		 */
		@JsonField
		public HashMap<String,String> datas = new HashMap<>();
	}

	@JsonObject
	static public class IOName
	{
		/**
		 * Holds the setting's name field: createFrom copies name into signalNo, and restoreFrom
		 * copies it back.
		 */
		@JsonField
		public String signalNo;
		@JsonField
		public String ioName;
	}
	@JsonObject
	static public class CounterName
	{
		@JsonField
		public String counterNo;
		@JsonField
		public String counterName;
	}


	public static Group createFrom( BatchFolderLevel1 data )
	{
		Group result = new Group();
		result.programs = new ArrayList<>();

		// The cast assumes getCollections returns an ArrayList whose every component is a
		// BatchFolderLevel2. Any other component throws ClassCastException at the cast in the
		// loop.
		ArrayList<BatchComponent>pDatas = (ArrayList<BatchComponent>) data.getCollections( App.CompType.ITEMS );
		for( BatchComponent pData : pDatas )
		{
			result.programs.add( createFrom((BatchFolderLevel2) pData) );
		}

		result.ioNameList = new ArrayList<>();
		BatchFolder.ItemList<BatchItemInfo_SettingIoName> nameList = data.ioNameList;
		for( BatchItemInfo_SettingIoName nameItem : nameList )
		{
			result.ioNameList.add( createFrom( nameItem ) );
		}

		result.counterNameList = new ArrayList<>();
		BatchFolder.ItemList<BatchItemInfo_SettingCounterName> counterNameList = data.counterNameList;
		for( BatchItemInfo_SettingCounterName nameItem : counterNameList )
		{
			result.counterNameList.add( createFrom( nameItem ) );
		}

		return result;
	}

	public static IOName createFrom( BatchItemInfo_SettingIoName data )
	{
		IOName result = new IOName();
		result.signalNo = data.name;
		result.ioName = data.ioName;
		return result;
	}

	public static CounterName createFrom( BatchItemInfo_SettingCounterName data )
	{
		CounterName result = new CounterName();
		result.counterNo = data.name;
		result.counterName = data.counterName;
		return result;
	}


	public static Program createFrom( BatchFolderLevel2 data )
	{
		Program result = new Program();
		result.items = createFrom( (Collection<BatchComponent>) data.getCollections( App.CompType.ITEMS )   );
		return result;
	}

	/**
	 * Stores each component's name plus whatever key/value pairs it writes in onSaveOfflineData.
	 * The output keeps the input order, which restoreFrom relies on when matching by index.
	 */
	public static ArrayList<NamedItem> createFrom( Collection<BatchComponent> datas )
	{
		ArrayList<NamedItem> result = new ArrayList<>();
		for( BatchComponent data : datas )
		{
			NamedItem namedItem = new NamedItem();
			namedItem.name = data.getName();
			data.onSaveOfflineData( namedItem.datas );
			result.add( namedItem );
		}
		return result;
	}

	/**
	 * Does the same as save, then trims the backup folder to its 500 newest JSON files.
	 */
	public static void saveAndDelete( BatchFolderLevel1 groupData )
	{
		//保存
		Group backup = createFrom( groupData );
		// Gives the base name, so folder "A" becomes "A.<modified date>.json".
		// tryRestore(BatchFolderLevel1) builds the identical string so it can find this file
		// again.
		String fileName = groupData.getName() + "." + groupData.getModifiedDate() + ".json";
		saveWithModelName( App.getMainActivity(),new Toaster(), backup, fileName   );
		deleteOldFile();
	}
	public static void save( BatchFolderLevel1 groupData )
	{
		//保存
		Group backup = createFrom( groupData );
		String fileName = groupData.getName() + "." + groupData.getModifiedDate() + ".json";
		saveWithModelName( App.getMainActivity(), new Toaster(), backup, fileName   );
	}



	/**
	 * Serializes group, deletes every file in SystemData whose name starts with the current model
	 * name and "_", and then writes the new file under that prefix. After a successful write, each
	 * model name therefore keeps only its latest backup.
	 */
	private static void saveWithModelName(Context context, Toaster toaster, Group group, String fileName )
	{
		try
		{
			PerformanceTimer timer = new PerformanceTimer( true );

			String contents = LoganSquare.serialize( group );

			String time1 = timer.getMilliString();

			File dir = new File( App.Directories.getExternalAppDirectory(), "SystemData" );
			// Failing to create the folder only shows a toast and execution continues. listFiles
			// returns null for a missing folder, which the check below handles.
			if( !dir.exists() )
			{
				// 指定したディレクトリに作成
				if( !dir.mkdir() )
				{
					toaster.showText( context.getString( R.string.msg_alert_failed_to_make_directory_backup ) , Toast.LENGTH_SHORT );
				}
			}

			// 同じモデル名の古いバックアップを削除
			final String modelName = makeModelName();
			File[] deleteTargetFiles =
				dir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.startsWith( modelName + "_" );
					}
				});

			if( deleteTargetFiles != null )
			{
				for( File f : deleteTargetFiles )
				{
					f.delete();
				}
			}

			// For example, model "d2f_6" with base "A.<modified date>.json" gives
			// "d2f_6_A.<modified date>.json".
			fileName = modelName + "_" + fileName;

			FileHelper.saveExternalFile( context, dir, fileName, contents, "UTF-8" );

			String time2 = timer.getMilliString();

			outputUtilLog( (String.format( "save SystemData(serialize):%s ms - %s ms", time1, time2 )) );

			toaster.showText( String.format( "save SystemData(serialize):%s ms - %s ms", time1, time2 ), Toast.LENGTH_LONG );
		}
		catch( IOException e )
		{
			toaster.showText( e.getMessage(), Toast.LENGTH_SHORT );
		}
	}




	/**
	 * Keeps the 500 most recently modified .json files in SystemData and deletes the rest,
	 * whatever their model prefix. A missing folder leaves files null, and the method returns
	 * early.
	 */
	public static void deleteOldFile(){
		File[] files = null;
		File dir = new File( App.Directories.getExternalAppDirectory(), "SystemData" );
		if( dir.exists() ) {
			files =
					dir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept( File dir, String filename ) {
							return filename.endsWith( ".json" );
						}
					});
		}
		if( files == null ) return;

		// 新しい順に並べる
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				long time1 = file1.lastModified();
				long time2 = file2.lastModified();
				if (time1 > time2) {
					return -1;
				} else if (time1 < time2) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		//上限以上のファイルを削除
		if( files.length > 500 ) {
			for (int i = 0; i < files.length; i++) {
				if (i >= 500) {
					files[i].delete();
					FileHelper.filePublish(App.getMainActivity().getApplicationContext(), files[i], null);
				}
			}
		}
	}





	public static void restoreFrom( Group source, BatchFolderLevel1 dest )
	{
		// Any null input, or a program count that differs from the folder's item count, returns
		// before anything changes, including the name lists.
		if( source==null||source.programs==null || dest==null|| dest.items==null || source.programs.size() != dest.items.size() ) return;

		for( int i=0; i < dest.items.size(); i++ )
		{
			BatchFolderLevel2 destP = (BatchFolderLevel2) dest.items.get( i );
			Program sourceP = source.programs.get( i );
			BatchItemOfflineDataBackup.restoreFrom( sourceP, destP );
		}

		// Each saved I/O name is converted and appended to dest.ioNameList with dest as its
		// parent. Entries already in the list stay, so the list grows by the backup's count.
		if( source.ioNameList != null )
		{
			for( int i = 0; i < source.ioNameList.size(); i++ )
			{
				IOName ioName = source.ioNameList.get(i);
				BatchItemInfo_SettingIoName settingIoName =  BatchItemOfflineDataBackup.restoreFrom( ioName );
				dest.ioNameList.add( settingIoName );
				settingIoName.setParent( dest );
			}
		}
		if( source.counterNameList != null )
		{
			for( int i = 0; i < source.counterNameList.size(); i++ )
			{
				CounterName counterName = source.counterNameList.get(i);
				BatchItemInfo_SettingCounterName settingCounterName =  BatchItemOfflineDataBackup.restoreFrom( counterName );
				dest.counterNameList.add( settingCounterName );
				settingCounterName.setParent( dest );
			}
		}


	}

	public static void restoreFrom( Program source, BatchFolderLevel2 dest )
	{
		BatchItemOfflineDataBackup.restoreFrom( source.items, dest.items );
	}



	public static void restoreFrom( ArrayList<NamedItem> sources, List<BatchComponent> dests )
	{
		// Applies the same count check as at folder level. A size mismatch inside one program
		// skips only that program, while the other programs still restore.
		if( sources==null || dests==null || sources.size() != dests.size() ) return;

		for( int i=0;i<dests.size();i++ )
		{
			NamedItem source = sources.get( i );
			BatchComponent dest = dests.get( i );
			BatchItemOfflineDataBackup.restoreFrom( source, dest );
		}
	}

	private static void restoreFrom( NamedItem source, BatchComponent dest )
	{
		// The item's name is overwritten only when the workNameTrasfer setting is on. Its offline
		// data is always loaded.
		if( App.getSetting().getSetting().workNameTrasfer )
		{
			dest.setName( source.name );
		}
		dest.onLoadOfflineData( source.datas );
	}


	private static BatchItemInfo_SettingIoName restoreFrom(IOName source )
	{
		BatchItemInfo_SettingIoName dest = new BatchItemInfo_SettingIoName();
		dest.name = source.signalNo;
		dest.ioName = source.ioName;
		return dest;
	}

	private static BatchItemInfo_SettingCounterName restoreFrom(CounterName source )
	{
		BatchItemInfo_SettingCounterName dest = new BatchItemInfo_SettingCounterName();
		dest.name = source.counterNo;
		dest.counterName = source.counterName;
		return dest;
	}


	public static void tryRestore( BatchFolderLevel1 dest )
	{
		// Builds the same base name as save, so the file found is the backup for this folder name
		// and modified date.
		String fileName = dest.getName() + "." + dest.getModifiedDate() + ".json";

		tryRestore( App.getMainActivity(), new Toaster(), dest, fileName   );
	}

	/**
	 * Looks first for the file with the model prefix. If it is absent, falls back to a file whose
	 * name equals fileName exactly and loads it only when exactly one such file exists.
	 */
	public static void tryRestore( Context context, Toaster toaster, BatchFolderLevel1 dest, String fileName )
	{
		try
		{
			PerformanceTimer timer = new PerformanceTimer( true );

			String modelName = makeModelName();

			String newFilename = modelName + "_" + fileName;

			File dir = new File( App.Directories.getExternalAppDirectory(), "SystemData" );
			File file = new File( dir, newFilename );
			if( !file.exists() )
			{
				//もし見つからない場合、
				// fileName(開始位置を"_"までに制限していない)で完全一致するものを捜し、一つのみ見つかった場合ロードする。
				File[] eachFiles = null;
				File eachDir = new File( App.Directories.getExternalAppDirectory(), "SystemData" );
				if( eachDir.exists() )
				{
					eachFiles = eachDir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept( File dir, String filename ) {
							return filename.equals( fileName );
						}
					});
				}
				// A missing folder or no exact match returns silently, without a toast.
				if (eachFiles == null || eachFiles.length != 1) return;

				file = eachFiles[0];
			}


			if( file.exists() )
			{
				String text = FileHelper.loadTextFile( file,  "UTF-8" );

				String time1 = timer.getMilliString();

				// If the text is not a JSON object, the Group mapper returns null and restoreFrom
				// then does nothing.
				Group data =  LoganSquare.parse( text, Group.class );

				String time2 = timer.getMilliString();

				BatchItemOfflineDataBackup.restoreFrom( data, dest );

				String time3 = timer.getMilliString();

				outputUtilLog( String.format( "load SystemData(serialize):%s ms - %s ms - %s ms", time1, time2, time3 ) );

				toaster.showText( String.format( "load SystemData(serialize):%s ms - %s ms - %s ms", time1, time2, time3 ), Toast.LENGTH_LONG );
			}
		}
		catch( IOException e )
		{
			toaster.showText( e.getMessage(), Toast.LENGTH_SHORT );
		}
	}


	/**
	 * Builds the model prefix from the robot options. Controller 1 gives "d" and 3 gives "f";
	 * robot model 1 or 4 gives "d1" and 2 or 3 gives "d2"; any other value gives an empty string.
	 * Then come "_" and the lower-arm unit count. For example, model 2, controller 3 and 6 units
	 * give "d2f_6", while model 5, controller 2 and 6 units give "_6".
	 */
	private static String makeModelName() {
		RobotOptions robotOptions =  App.getCommManager().getRobotOptions().clone();
		int robotModel = robotOptions.robotModelType;
		int controller = robotOptions.controllerType;
		int lowerArmUnitNum = robotOptions.lowerArmUnitNum;

		String defaultRobotModel = "";
		String defaultController = "";
		String defaultServo = Integer.toString(lowerArmUnitNum);

		switch ( controller ) {
			case 1:
				defaultController = "d";
				break;
			case 3:
				defaultController = "f";
				break;
		}
		switch ( robotModel ) {
			case 1:
				defaultRobotModel = "d1";
				break;
			case 2:
			case 3:
				defaultRobotModel = "d2";
				break;
			case 4 :
				defaultRobotModel = "d1";
				break;
		}
		String modelName = defaultRobotModel + defaultController + "_" + defaultServo;

		return modelName;
	}



	private static void outputUtilLog( String text )
	{
	}
}
