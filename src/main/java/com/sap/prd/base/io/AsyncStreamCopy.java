package com.sap.prd.base.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class that runs a stream copy operation in a separate thread. It
 * lets the caller's thread be free while stream data are copied
 * asynchronously from an {@link InputStream} to an {@link OutputStream}.
 * 
 * Note: {@link InputStream} and {@link OutputStream} are judged to be "single
 * threaded". The contract for such streams is that the same stream instance is
 * never accessed by different threads.
 * 
 * Therefore this class has to be handled with care: its client class first
 * constructs an instance of this class and passes the streams to it. While the
 * asynchronous stream copy operation is running the client class must not
 * modify nor close nor dispose the streams. The only code accessing the streams
 * is this {@link AsyncStreamCopy} instance. After the asynchronous stream copy
 * operation terminates - and not before that time - the state of the streams can
 * again be modified by the client class.
 */
public final class AsyncStreamCopy
{

    /**
     * The possible states of the asynchronous stream copy operation.
     * 
     */
    public enum State
    {
        /** not yet started */
        NEW,
        /** still running */
        RUNNING,
        /** terminated (see {@link AsyncStreamCopy#isRunning()}) */
        TERMINATED;
    }

    /** the thread for running the stream copy operation */
    private Thread thread;
    /** the state of this instance */
    private State state = State.NEW;
    /** the inputstream to be copied */
    private InputStream inStream;
    /** the outputstream that receives the copied data */
    private OutputStream outStream;
    /** the exception caught during the stream copy operation, if any */
    private Throwable caughtException;

    /**
     * Creates a new Instance of this class with the building blocks for the
     * stream copy operation, ie. input stream and output stream.
     * <p>
     * <code>outStream</code> can have a <code>null</code> value. In that case the input stream is read
     * thoroughly and the copied data are not buffered anywhere.
     * <p>
     * Note: see class <code>AsyncStreamCopy</code> for important information on how to use this class.
     * 
     * @param inStream
     *            the input stream from where data are copied
     * @param outStream
     *            the output stream where the data are written to
     * 
     * @throws NullPointerException
     *             if <code>inStream</code> == null 
     */
    public AsyncStreamCopy (InputStream inStream, OutputStream outStream)
    {
        if (inStream == null)
        {
            throw new NullPointerException ();
        }

        this.inStream = inStream;
        this.outStream = outStream;
    }

    /**
     * Get the state of this instance.
     * 
     * @return the state
     */
    public synchronized State getState ()
    {
        return state;
    }

    /**
     * Starts the asynchronous stream copy operation. State must be
     * {@link State#NEW}.
     * 
     * @throws IllegalStateException
     *             if the current state is not <code>NEW</code>
     */
    public synchronized void start () throws IllegalStateException
    {
        if (state != State.NEW)
        {
            throw new IllegalStateException ();
        }

        // The state becomes RUNNING before the thread exists, so a second start() sees a non-NEW
        // state and fails even if the first thread has not been scheduled yet.
        state = State.RUNNING;
        thread = new Thread (new RunnableImpl ());
        // The thread name is this instance's toString(), so it can be matched to the instance in
        // thread dumps.
        thread.setName (this.toString ());
        // As a daemon thread, a copy that is still running does not keep the JVM alive at exit.
        thread.setDaemon (true);
        thread.start ();
    }

    /**
     * Waits for termination of the asynchronous stream copy operation. Returns
     * immediately if no copy thread is running, and returns early if the
     * calling thread is interrupted. Exceptions caught during the asynchronous
     * I/O are not thrown; see {@link #getCaughtException()}.
     * 
     * @see #failed()
     * @see #getCaughtException()
     */
    public void waitFor()
    {
        // The thread reference is read under the lock but joined outside it, because the copy
        // thread needs the same lock in its finally block and would otherwise deadlock against
        // join().
        Thread t;
        synchronized (this)
        {
            t = thread;
        }

        // Null means either start() was never called or the copy has already finished and cleared
        // the field.
        if (t == null) {
            // nothing to wait for
            return;
        }

        try
        {
            // An interrupt only ends the wait; the copy itself keeps running, so the caller must
            // check isRunning() before touching the streams again.
            t.join();
        }
        catch (InterruptedException ex)
        {
            /* interrupted: stop waiting */
        }
    }

    /**
     * Tell the caller if this instance is running asynchronously.
     * 
     * @return <code>true</code> if the asynchronous I/O is still running.
     */
    public synchronized boolean isRunning ()
    {
        return state == State.RUNNING;
    }

    /**
     * Tells whether an exception was caught during the asynchronous stream copy operation.
     * 
     * @return <code>true</code> if an exception was caught, <code>false</code> otherwise
     */
    public synchronized boolean failed()
    {
        return caughtException != null;
    }

    /**
     * Returns the exception potentially caught during the asynchronous stream copy operation.
     * 
     * @return the exception or <code>null</code> 
     */
    public synchronized Throwable getCaughtException ()
    {
        return caughtException;
    }

    /**
     * The <code>run()</code> - implementation for the stream copy task. See docs
     * for the class for more info.
     * 
     */
    private class RunnableImpl implements Runnable
    {

        /**
         * Performs the stream copy tasks.
         */
        public void run() {
            Throwable t = null;
            try {
                // Neither stream is closed here; closing stays with the client once the state is
                // TERMINATED.
                if (outStream != null) {
                    IOUtils.toStream(outStream, inStream);
                } else {
                    // read everything but don't store the read content.
                    do
                    {
                        // available() is only an estimate, so skipping is a shortcut and the
                        // single-byte read below decides when end of stream is reached.
                        long avail = inStream.available();
                        if (avail > 0)
                        {
                            inStream.skip(avail);
                        }
                    } while (inStream.read() != -1);
                }
            } catch (IOException ex) {
                // Only IOException is recorded; a RuntimeException or Error still reaches the
                // finally block but is left to the thread's uncaught handler, and failed() stays
                // false.
                t = ex;
            } finally {
                // State, exception and thread are updated together under the instance lock, so a
                // caller never sees TERMINATED without the matching caught exception.
                synchronized (AsyncStreamCopy.this) {
                    state = State.TERMINATED;
                    caughtException = t;
                    thread = null;
                }
            }
        }
    }
}
