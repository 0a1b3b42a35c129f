/*
 * Holds a string resource ID and its format arguments, so a message can be built now and turned
 * into text later. Being Serializable, it can be stored or passed along together with its
 * parameters. getMessage resolves the text with the given Context, or else the main activity, or
 * else the application context, and formats the parameters into it.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.io.Serializable;
import java.util.MissingFormatArgumentException;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.Application;

/**
 * メッセージ表示用の文字列リソースID、及びそのパラメータを持つ汎用的なクラスです。
 */
public class MessageResources implements Serializable {

    /**
     * 文字列リソースID
     */
    @StringRes
    public final int messageId;

    /**
     * メッセージパラメータ群
     */
    public final Serializable[] messageParams;

    /**
     * コンストラクタ
     *
     * @param messageId 文字列リソースID
     * @param messageParams メッセージパラメータ群
     */
    public MessageResources(int messageId, Serializable... messageParams) {
        this.messageId = messageId;
        // An explicit null array is replaced by an empty one, so getMessage can always read
        // messageParams.length.
        this.messageParams = messageParams == null ? new Serializable[0] : messageParams;
    }

    /**
     * このインスタンスが保持するIDより文字列リソースを読み出します。
     *
     * @param context メッセージ表示を行うContext。{@code null}でもよい。
     * @return メッセージ文字列
     */
    public String getMessage(@Nullable Context context) {

        //コンテキストがnullの場合、MainActivityを取得する。
        if (context == null) {
            context = App.getMainActivity();
        }
        //取得できない場合、さらにApplication経由でContextを取得する。
        if (context == null) {
            //noinspection ConstantConditions
            context = Application.application.getApplicationContext();
        }

        //Contextが利用できない場合、文字列は取得できないので、IDとパラメータ数から文字列を組み立てて返す。
        String result;
        if (context == null) {
            // For example, ID 42 with two parameters gives "42( with 2 params )".
            result = messageId + "( with " + messageParams.length + " params )";
        }
        //利用可能な場合、正しくパラメータを設定して返す。
        else {
            try {
                // Fewer parameters than placeholders raises MissingFormatArgumentException. That
                // exception is rethrown as a RuntimeException naming the resource entry.
                result = context.getString(messageId, (Object[])messageParams);
            }
            catch (MissingFormatArgumentException e) {
                throw new RuntimeException("invalid param specified on message resource id : " + context.getResources().getResourceEntryName(messageId), e);
            }
        }

        return result;
    }

}
