/*
 * Runs queued Runnable tasks on a fixed set of worker threads started in the constructor. add
 * appends to one shared LinkedList and wakes the workers, which take tasks in FIFO order under
 * that list's monitor. interrupt stops the workers and hands back the tasks not yet taken.
 */
package zq.library.java.utils;

import java.util.LinkedList;

public class QueuedExector {
	private LinkedList<Runnable> mQueuedRunnables = new LinkedList<Runnable>();
	
	private Thread[] mExectorThreads;
	
	protected class ExectorRunnable implements Runnable {

		@Override
		public void run() {
			Runnable r;
			Thread thread = Thread.currentThread();
			
			while (!thread.isInterrupted()) {
				r = null;
				
				synchronized (mQueuedRunnables) {
					// Rechecks after every wakeup, since notifyAll wakes all workers and only one
					// gets each task.
					while (r == null) {
						try {
							if (mQueuedRunnables.size() == 0) {
								mQueuedRunnables.wait();
								continue;
							}
							
							r = mQueuedRunnables.removeFirst();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				
				try {
					// Runs outside the lock so other workers can take tasks meanwhile; a thrown
					// error is printed and the worker keeps going.
					r.run();
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		}
		
	}

	public QueuedExector(int concurrentNum) {
		mExectorThreads = new Thread[concurrentNum];
		for (int i = 0; i < mExectorThreads.length; i++) {
			mExectorThreads[i] = new Thread(new ExectorRunnable());
			mExectorThreads[i].setName(QueuedExector.class.getSimpleName() + "#" + i);
			mExectorThreads[i].start();
		}
	}

	public void add(Runnable r) {
		synchronized (mQueuedRunnables) {
			mQueuedRunnables.add(r);
			mQueuedRunnables.notifyAll();
		}
	}

	/**
	 * Returns the live queue, not a copy; a task already running finishes before its worker sees
	 * the interrupt.
	 */
	public LinkedList<Runnable> interrupt() {
		for (int i = 0; i < mExectorThreads.length; i++) {
			mExectorThreads[i].interrupt();
		}
		
		synchronized (mQueuedRunnables) {
			return mQueuedRunnables;
		}
	}
}
