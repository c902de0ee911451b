package com.velrerix.cruzr.mobilecontrol.tasks;

/**
 * Desc   任务的抽象
 */
public interface ITask extends Runnable {
}
