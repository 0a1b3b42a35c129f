/*
 * A layout that shows a note text with a button toggling between a three-line ellipsized view and
 * a full view. Long-pressing the text opens a multi-line edit dialog, and its OK button replaces
 * the text. bindTo fills the text according to the key attribute. updateView hides the whole view
 * when the text is empty and shows it otherwise.
 */
package jp.dravador.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.project.PathList;

public class NoteView extends LinearLayoutCompat {

    /**
     * Read from the first attribute of the NoteView styleable; null when the XML does not set it.
     */
    private final String key;

    private final TextView noteText;
    private final ImageButton colExpButton;

    public NoteView(final Context context) {
        this(context, null);
    }

    public NoteView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed through, so a theme's default style can also supply the key.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoteView, defStyleAttr, 0);
        key = typedArray.getString(0);
        // The TypedArray is recycled once the key has been read, as the framework requires.
        typedArray.recycle();
        // Inflates view_note with this as the root, so the findViewById calls below search the
        // inflated children.
        View.inflate(context, R.layout.view_note, this);

        // ノートのテキスト表示部
        noteText = (TextView) findViewById(R.id.note_text);
        noteText.setOnLongClickListener(new OnLongClickListener() {
            // Returning true consumes the long press.
            @Override public boolean onLongClick(final View view) {
                return onLongClickNoteText();
            }
        });

        // ノートの展開縮小ボタン
        colExpButton = (ImageButton) findViewById(R.id.note_colexpbutton);
        colExpButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View view) {
                onClickColExpButton();
            }
        });
    }

    /* ***********************************

    ノートのテキスト表示部を長押しされた時の処理

    テキスト編集ダイアログを表示して、変更を受け付ける

    */
    private boolean onLongClickNoteText(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("メモの編集");
        final EditText input = new EditText(getContext());
        input.setText(noteText.getText().toString());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // 複数行入力
        input.setSingleLine(false);
        // The editor shows four lines at first and grows up to ten.
        input.setLines(4);
        input.setMaxLines(10);
        input.setGravity(Gravity.LEFT | Gravity.TOP);  // 左上寄せ
        input.setHorizontalScrollBarEnabled(false);
        builder.setView(input);
        builder.setPositiveButton(R.string.action_name_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Visibility is recomputed from the new text.
                noteText.setText(input.getText());
                updateView();
            }
        });
        builder.setNegativeButton(R.string.action_name_cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Cancel leaves the note text unchanged.
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
        return true;
    }

    /* ***********************************

    ノートの展開縮小ボタンが押された時の処理

    */
    private void onClickColExpButton(){
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noteText
                .getLayoutParams();

        // An END ellipsis marks the collapsed state, so the toggle reads its state from the
        // TextView itself; the starting state comes from the layout.
        if (noteText.getEllipsize() == TextUtils.TruncateAt.END) {
            noteText.setEllipsize(null);
            // 全部表示
            noteText.setMaxLines(100);
            colExpButton.setBackgroundResource(R.drawable.ic_action_remove);
        } else {
            noteText.setEllipsize(TextUtils.TruncateAt.END);
            // 省略表示
            noteText.setMaxLines(3);
            colExpButton.setBackgroundResource(R.drawable.ic_action_search);
        }
    }

    public void bindTo(final PathList mFragmentPath, final FragmentBase fragmentBase) {
        // key must be set in XML, since equals is called on it.
        if (key.equals("name")) {
            // The key "name" gets an empty text, which updateView turns into a hidden view.
            noteText.setText("");
        }
        else{
            // Any other key gets this fixed text, so the view stays visible.
            noteText.setText("Android（アンドロイド）は、Googleが開発したモバイルオペレーティングシステムである。\n" +
                    "Linuxカーネルやオープンソースソフトウェアがベースで、主にスマートフォンやタブレットなどのタッチスクリーンモバイルデバイス向けにデザインされている。\n" +
                    "テレビ用にはAndroid TV、自動車用にはAndroid Auto、ウェアラブルデバイス用にはWear OSがある。\n" +
                    "世界で最も人気のあるモバイルオペレーティングシステムであり、20億人を超える月間アクティブユーザーがいる。");
        }
        updateView();
    }

    private void updateView() {
        final String text = noteText.getText().toString();
        // An empty note uses GONE rather than INVISIBLE, so the view also gives up its layout
        // space.
        if (text == null || text.length() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

}
