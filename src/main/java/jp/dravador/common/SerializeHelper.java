/*
 * Wraps the Simple XML Persister. The serialize methods write an object as XML to a String or a
 * Writer and turn any failure into SerializeException, while SerializeQuietry returns "" instead.
 * The deserialize methods read in non-strict mode; on Exception they log and return null. The
 * WithOOM variants rethrow OutOfMemoryError, while Serialize and writeTo catch Throwable and wrap
 * it, OutOfMemoryError included.
 */
package jp.dravador.common;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * シリアライズ/デシリアライズ処理をライブラリやExceptionの差分を吸収しながら簡単に出来るHelper。
 *
 *
 * こちらを利用して実装するとコピー処理を軽減できる
 */
public class SerializeHelper {
    private final static String LOGTAG = SerializeHelper.class.getSimpleName();

    /**
     * 例外を発生させずにSerializeする。失敗時は空文字列を返す
     * @param data Serialize対象のインスタンス
     * @return Serializeされたデータ
     */
    public static <T> String SerializeQuietry(T data){
        // Failure leaves s empty, so callers can tell failure by an empty result.
        String s = "";
        try {
            s = Serialize(data);
        } catch (SerializeException e) {
        }
        return s;
    }

    /**
     * 指定された入力データをSerializeする
     * @param data Serializeにインスタンス
     * @return Serialzeされたデータ
     * @throws SerializeException
     */
    static public <T> String Serialize(T data) throws SerializeException {
        String strSerialized = "";
        try {
            StringWriter writer = new StringWriter();
            Serializer serializer = new Persister();
            serializer.write(data, writer);
            strSerialized = writer.getBuffer().toString();
        } catch (Throwable e){
            // Catching Throwable wraps Errors too, so callers see a single checked exception type.
            throw new SerializeException(e);
        }
        return strSerialized;
    }


    /**
     * 指定された入力データをSerializeする
     * @param data Serializeにインスタンス
     * @return Serialzeされたデータ
     * @throws SerializeException
     */
    @Nullable
    static public <T> String serializeWithOOM(T data) throws SerializeException , OutOfMemoryError{
        String strSerialized = "";
        try {
            StringWriter writer = new StringWriter();
            Serializer serializer = new Persister();
            serializer.write(data, writer);
            strSerialized = writer.getBuffer().toString();
        } catch (OutOfMemoryError oom){
            // OutOfMemoryErrorのみ呼び出し側で処理できるようそのまま再スローする
            throw oom;
        } catch ( Throwable e){
            throw new SerializeException(e);
        }
        return strSerialized;
    }

    static public <T> void writeTo(T data,Writer writer) throws SerializeException{
        try {
            Serializer serializer = new Persister();
            // The writer is neither flushed nor closed here; the caller owns it.
            serializer.write(data, writer);
        } catch (Throwable e){
            throw new SerializeException(e);
        }
    }

    /**
     * デシリアライズ処理。例外発生時はログを出力してnullを返す
     * @param strSerial Serializeされた文字列
     * @return DeSerializeされたオブジェクト
     */
    public static <T> T DeSerialize(Class<T> C, String strSerial) {
            T outData = null;
            try {
                // Catches only Exception, so Errors such as OutOfMemoryError pass through
                // unlogged.
                outData = new Persister().read(C, strSerial, false);
            } catch (Exception e) {
                Log.e(LOGTAG,"failure on DeSerialize", e);
            }

            return outData;
    }


    /**
     * デシリアライズ処理。例外発生時はログを出力してnullを返す。OutOfMemoryErrorは再スローする
     * @param strSerial Serializeされた文字列
     * @return DeSerializeされたオブジェクト
     */
    @Nullable
    public static <T> T deserializeWithOOM(Class<T> C, String strSerial) {
        T outData = null;
        try {
            outData = new Persister().read(C, strSerial, false);
        } catch (OutOfMemoryError oom){
            // OutOfMemoryErrorのみ呼び出し側で処理できるようそのまま再スローする
            throw oom;
        } catch (Exception e) {
            Log.e(LOGTAG,"failure on DeSerialize", e);
        }

        return outData;
    }


    public static <T> T readFrom(Class<T> C, Reader reader) {
        T outData = null;
        try {
            // Reads from the stream in non-strict mode; the reader is not closed here.
            outData = new Persister().read(C, reader, false);
        } catch (Exception e){
            Log.e(LOGTAG, "failure on DeSerialize (stream)", e);
        }
        return outData;
    }

    public static  class SerializeException extends Exception {
        public SerializeException(){
            super();
        }

        /**
         * Throwable(Throwable) takes its message from cause.toString(), so the fallback in
         * getMessage mainly applies to the no-argument constructor or a null cause.
         */
        public SerializeException(Throwable e){
            super(e);
        }

        @Override
        public String getMessage(){
            String msg = super.getMessage();
            if(msg == null || msg.length() == 0){
                // The localized message is used only when a main activity exists; otherwise the
                // literal key text is returned.
                msg = App.getMainActivity() != null ? App.getString(R.string.file_save_ng_serialize_error) : "file_save_ng_serialize_error";
            }
            return msg;
        }


    }
}
