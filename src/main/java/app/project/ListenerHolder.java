package app.project;

/**
 * 持有监听器对象
 */
public class ListenerHolder {

    /**
     * 大小监听器
     */
    public interface SizeListener {
        /**
         * 尺寸变化回调
         */
        void onResize(int width, int height);

        /**
         * 查询是否就绪
         */
        boolean isReady();
    }
}
