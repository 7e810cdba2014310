package app.project;

/**
 * 项目变更监听器
 */
public interface ProjectChangeListener {
    /**
     * 项目列表变化回调
     */
    void onProjectsChanged();
}
