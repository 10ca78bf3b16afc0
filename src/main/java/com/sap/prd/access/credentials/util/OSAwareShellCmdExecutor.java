package com.sap.prd.access.credentials.util;

import java.io.IOException;

import javax.xml.ws.Holder;

import org.codehaus.plexus.util.cli.Arg;
import org.codehaus.plexus.util.cli.Commandline;

/**
 * Supports operating system specific execution of one specific command.
 * 
 *
 * @param <T> the type for the single command method argument
 * @param <R> the type of the (OS independent) return value of the single command method
 */
public abstract class OSAwareShellCmdExecutor<T, R> {

	abstract Arg getOsSpecificCmdLineArg(T t);

	/**
	 * Process any output or input IO happening while the command is running (e.g.
	 * processing the command exit code or reading the command stdout or writing
	 * answers to interactive commands stdin).
	 * 
	 */
	abstract R processIO(Process p) throws IOException;

	public R executeCommand(final T t, final long timeout) {
		try {
			// Holders carry the result or failure out of the worker thread.
			final Holder<R> returnValue = new Holder<R>();
			final Holder<Exception> exception = new Holder<Exception>();

			Thread waiter = new Thread() {
				public void run() {
					try {
						Commandline cl = new Commandline();
						cl.addArg(getOsSpecificCmdLineArg(t));
						Process p = cl.execute();
						// Output is handled before waitFor so the process is not left blocked on a
						// full pipe.
						returnValue.value = processIO(p);
						p.waitFor();
					} catch (Exception ex) {
						exception.value = ex;
					}
				};
			};
			waiter.start();
			// Waits at most timeout ms; on expiry the thread keeps running and null is returned
			// with no exception.
			waiter.join(timeout);

			if (exception.value != null) {
				throw new RuntimeException(exception.value);
			}
			return returnValue.value;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected final String currentUserName() {
		// The JVM's user name, used as the account to grant access to.
		return System.getProperty("user.name");
	}

}
