package jp.dravador.common;

/**
 * インスタンスの生成を行うクラスインターフェース
 * @param <T> 生成するインスタンスの型
 */
public  interface InstanceCreator<T> {
    /**
     * Called once per InstanceFactory.create; returning null makes create throw AssertionError.
     */
    T create();
}
