/*
 * Shares one fixed pool of five worker threads through a static instance built when the class
 * loads; tasks beyond five wait in the executor's queue. Each direct constructor call builds
 * another, separate pool.
 */
package com.velrerix.cruzr.mobilecontrol.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool{
    private static ThreadPool threadPool=new ThreadPool();
    private ExecutorService executor;
    public static synchronized ThreadPool getInstance(){
        return threadPool;
    }
    public ThreadPool(){
        int size= 5;
        executor=Executors.newFixedThreadPool(size);
    }

    public void execute(Runnable runnable){
        executor.execute(runnable);
    }
    public Future<Object> submit(Callable callable){

        return executor.submit(callable);
    }

}
