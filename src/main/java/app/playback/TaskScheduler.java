/*
 * Returns one fixed Schedule constant, QME_TASK, on every call.
 */
package app.playback;

import com.qihoo.qmev3.deferred.Schedule;

/**
 * 提供任务使用的线程调度模式
 */
public class TaskScheduler
{

    public static Schedule getSchedule()
    {

        return Schedule.QME_TASK;
    }
}
