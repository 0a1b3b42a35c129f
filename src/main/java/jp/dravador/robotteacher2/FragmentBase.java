/*
 * A shared base for the app's screen fragments. It carries a path list and a vertical scroll
 * offset through arguments, saved state, pause and resume, and it registers each new instance in a
 * class-keyed static map and as the multi-stack's current fragment. onCreateView inflates the
 * subclass layout, looks up an optional scroll view and the breadcrumb text, calls initView, and
 * then scans the tree for ExValueEditText and NoteView children. While the fragment is resumed, a
 * scroll listener keeps a focused edit that shows an error from sliding above the scroll view's
 * top edge. FragmentUtilBase builds and registers instances of one subclass by reflection.
 */
package jp.dravador.robotteacher2;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;

import jp.dravador.common.MultiStackManager;
import jp.dravador.common.NoteView;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

/**
 * Fragmentの基底クラス
 */
public abstract class FragmentBase extends Fragment implements MultiStackManager.MultiStackFragment {
	/**
	 * Key for the serialized path list, used in saved state and in argument bundles built by
	 * createBundleFor; onCreate reads it back from whichever bundle App.chooseFragmentBundle
	 * returns.
	 */
	protected static final String ARG_FLAGMENT_PATH = "FragmentPath";
	private static final String ARG_SCROLL_POS = "ScrollPosition";

	//------------------------------------------------------------
	// 変数定義部
	//------------------------------------------------------------
	protected PathList mFragmentPath = new PathList();
	/**
	 * Vertical scroll offset: captured by updateFromView on pause, written by onSaveInstanceState,
	 * restored in onCreate, and reapplied by updateToView on resume.
	 */
	private int mScrollPos = 0;
	private ScrollView mScrollView = null;
	/**
	 * The listener is kept so that onPause removes the exact instance that onResume added. It is
	 * cleared afterwards so a later pause does not try to remove it again.
	 */
	private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
	/**
	 * Looked up in onCreateView; updateToView uses it without a null check, so every subclass
	 * layout needs an R.id.breadcrumb_text view.
	 */
	private TextView mBreadcrumbText = null;
	/**
	 * Filled by registerEditsForMonitoring during onCreateView. Because it is a set, registering
	 * the same view twice adds nothing.
	 */
	private HashSet<ExValueEditText> editsInScroll = new HashSet<>();//スクロールフレーム内のEditText

	/**
	 * Holds one entry per concrete class; each construction replaces the previous instance stored
	 * for that class.
	 */
	public static HashMap<Class, FragmentBase> sThis = new HashMap<>();//各Fragmentインスタンス

	//------------------------------------------------------------
	// プロパティ群
	//------------------------------------------------------------

	/**
	 * 当該画面のPathListを取得する
	 */
	protected PathList getFragmentPath() {
		return mFragmentPath;
	}

	/**
	 * 当該クラスのFragmentインスタンスを取得する
	 * @return sThisの要素
	 */
	protected FragmentBase sThis() {
		// The lookup goes by runtime class, so the result is the most recently constructed
		// instance of this subclass, which need not be this object.
		return sThis.get(getClass());
	}

	/**
	 * sThisの要素を取得する
	 * @return sThisの要素
	 */
	protected static FragmentBase sThis(Class clz) {
		return sThis.get(clz);
	}


	//------------------------------------------------------------
	// 共通イベントハンドリング群
	//------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	protected FragmentBase() {
		// This runs before any subclass constructor body, so the map and the multi-stack already
		// point at the new instance while it is still being built.
		sThis.put(getClass(), this);
		App.getMultiStack().setCurrentFragment(this);
	}

	/**
	 * コンストラクタ
	 * @param bundle Bundle
	 */
	protected FragmentBase(Bundle bundle) {
		this();
		// A null bundle is replaced with an empty one, so getArguments is never null for fragments
		// built through this constructor.
		setArguments(bundle == null ? new Bundle() : bundle);
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ARG_FLAGMENT_PATH, mFragmentPath.Selialize());
		outState.putInt(ARG_SCROLL_POS, mScrollPos);
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		// The view is refreshed from the stored fields before super.onResume, so the breadcrumb
		// and scroll offset are in place when the fragment becomes active.
		updateToView();
		super.onResume();
		if (mScrollView != null) {
			// The runnable is queued on the scroll view's message queue, so the listener is
			// attached after the current resume work has finished rather than during it.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					final ViewTreeObserver observer = mScrollView.getViewTreeObserver();
					mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
						//-------------------------------------------------------------------- ViewTreeObserver.onScrollChangedEvent
						@Override
						public void onScrollChanged() {
							int[] locScroll = new int[2];
							mScrollView.getLocationInWindow(locScroll);
							for (ExValueEditText edit : editsInScroll) {
								int[] locEdit = new int[2];
								edit.getLocationInWindow(locEdit);
								// Example: scroll view top at window y=200, errored edit top at
								// y=150, scrollY=500; the new scrollY is 500-200+150=450, which
								// lowers the content by 50 so the edit's top lines up with the
								// scroll view's top.
								if (edit.hasFocus() && edit.isErrorShown() && locScroll[1] > locEdit[1]) {
									mScrollView.setScrollY(mScrollView.getScrollY() - locScroll[1] + locEdit[1]);
								}
							}
						}
					};
					observer.addOnScrollChangedListener(mOnScrollChangedListener);
				}
			});
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// This runs after super.onPause; it saves the scroll offset before the listener is removed
		// and before onSaveInstanceState can store it.
		updateFromView();
		if (mScrollView != null && mOnScrollChangedListener != null) {
			mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
			mOnScrollChangedListener = null;
		}
	}

	/**
	 * 画面描画共通部 Fragment内の変数を各画面の値に反映させる
	 */
	protected void updateToView() {
		mBreadcrumbText.setText(buildBreadcrumbText(mFragmentPath));
		if (mScrollView != null) {
			// Only layouts that contain a scroll view get the saved offset reapplied.
			AppHelper.setScrollPos(this, mScrollView, mScrollPos);
		}
	}

	/**
	 * 画面描画共通部 各画面の値をFragment内の変数に反映させる
	 */
	protected void updateFromView() {
		if (mScrollView != null) {
			mScrollPos = mScrollView.getScrollY();
		}
	}

	/**
	 * ＠param targetPath パスリスト1レベル下準備後の状態
	 */
	protected void transactionToNextLevel(PathList targetPath, FragmentUtilBase fragmentUtil) {
		Log.i(this.getClass().getSimpleName(), "transactionToNextLevel() : targetPath = " + targetPath);
		// The fragment the multi-stack currently tracks is pushed onto the current stack before
		// the replace, so back navigation can pop it.
		App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
		//指定階層レベルの画面Fragmentを取得し表示させる
		Fragment next = fragmentUtil.newInstance(targetPath);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// New screen slides in from the right while the old one leaves to the left.
		ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
		ft.replace(R.id.container, next);
		ft.commit();
	}

	//++++ NoteView系一括処理

	private interface NoteViewVisitor {
		void visit(NoteView note);
	}

	/**
	 * 一括初期化処理 NoteViewを関連付け表示情報を差し替えする
	 */
	protected void initNotes(View view) {
		visitNotes(view, new NoteViewVisitor() {
			@Override
			public void visit(NoteView note) {
				note.bindTo(mFragmentPath, FragmentBase.this);
			}
		});
	}

	/**
	  * スクロールView内のExValueEditTextを監視対象に登録
	  */
	private void registerEditsForMonitoring(ViewGroup viewGroup) {
		// Depth-first walk. An ExValueEditText is added to the set and its children are not
		// searched further; any other ViewGroup is searched recursively.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ExValueEditText) {
				ExValueEditText exEdit = (ExValueEditText)view;
				editsInScroll.add(exEdit);
			} else if (view instanceof ViewGroup) {
				ViewGroup chldViewGroup = (ViewGroup)view;
				registerEditsForMonitoring(chldViewGroup);
			}
		}
	}

	/**
	 * NoteView用 Visitor処理
	 * @param コールする関数をNoteViewVisitor形式で指定
	 */
	protected void visitNotes(View view, NoteViewVisitor visitor) {
		// A null view or a plain View has no children to search, so the walk stops here.
		if (view == null) {
			return;
		}
		if (!(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup)view;

		// The child count is read once, before the loop starts.
		for (int childs = viewGroup.getChildCount(), i = 0; i < childs; i++) {
			View child = viewGroup.getChildAt(i);
			if (child == null) {
				continue;
			}

			if (child instanceof NoteView) {
				final NoteView note = (NoteView)child;
				visitor.visit(note);
			} else if (child instanceof ViewGroup) {
				visitNotes((ViewGroup)child, visitor);
			}
		}
	}

	protected ScrollView getScrollView() {
		return mScrollView;
	}

	//+++++ 各種Abstract

	protected abstract String buildBreadcrumbText(PathList path);

	protected abstract int getFragmentLayoutId();

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path and scroll offset are restored from whichever bundle App.chooseFragmentBundle
		// selects. Each key is read only if it is present, so an empty bundle keeps the defaults
		// (empty path, offset 0).
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle != null) {
			if (bundle.containsKey(ARG_FLAGMENT_PATH)) {
				mFragmentPath.DeSerialize(bundle.getString(ARG_FLAGMENT_PATH));//フラグメントパス情報を復元
			}
			if (bundle.containsKey(ARG_SCROLL_POS)) {
				mScrollPos = bundle.getInt(ARG_SCROLL_POS);
			}
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager attaches the returned view itself.
		View view = inflater.inflate(this.getFragmentLayoutId(), container, false);
		// This may be null for layouts without R.id.scrollView; the scroll handling in this class
		// is then skipped.
		mScrollView = (ScrollView)view.findViewById(R.id.scrollView);
		mBreadcrumbText = (TextView)view.findViewById(R.id.breadcrumb_text);
		// initView runs before the edit and note scans, so any views it adds to the tree are
		// included in both.
		initView(view);
		if (mScrollView != null) {
			registerEditsForMonitoring(mScrollView);
		}
		initNotes(view);
		return view;
	}

	protected abstract void initView(View view);

	/**
	 * Per-subclass helper: builds instances with a path argument bundle and registers a
	 * multi-stack creator keyed by the class's simple name.
	 */
	public static class FragmentUtilBase<T extends FragmentBase> {
		public final String MULTISTACK_CLASSNAME;
		private final Class<T> clz;

		FragmentUtilBase(Class<T> clz) {
			MULTISTACK_CLASSNAME = clz.getSimpleName();
			this.clz = clz;
		}

		void register() {
			App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
				@Override
				public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle bundle) {
					try {
						// The subclass needs a public constructor that takes a Bundle; any
						// reflection failure is rethrown unchecked.
						return (MultiStackManager.MultiStackFragment)clz.getConstructor(Bundle.class).newInstance(bundle);
					} catch (java.lang.InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}

		T newInstance(PathList settingPath, Object... args) {
			try {
				// This needs a public no-argument constructor. That constructor runs
				// FragmentBase's registration before the arguments are set.
				T fragment = clz.newInstance();
				Bundle bundle = createBundleFor(settingPath, args);
				fragment.setArguments(bundle);
				return fragment;
			} catch (java.lang.InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		T newInstance() {
			// The single null binds to settingPath with an empty args array, so the bundle carries
			// no path.
			return newInstance(null);
		}

		/**
		 * Subclasses can override this to place args in the bundle; this version stores only the
		 * serialized path, and only when a path is given.
		 */
		protected Bundle createBundleFor(PathList path, Object... args) {
			Bundle bundle = new Bundle();
			if (path != null) {
				bundle.putString(ARG_FLAGMENT_PATH, path.Selialize());
			}
			return bundle;
		}

		public T sThis() {
			// Unchecked cast of the instance most recently registered for clz; the result is null
			// if none has been constructed.
			return (T)FragmentBase.sThis.get(clz);
		}

	}

}
