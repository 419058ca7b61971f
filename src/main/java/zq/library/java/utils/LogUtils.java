/*
 * Provides a small logging framework. An abstract ILogger formats each message with a timestamp,
 * level, caller tag and process id, and subclasses decide where the bytes go through an open/close
 * stream pair called once per message. The public d/e/i/v/w/wtf methods check the logger's flags
 * and caller-class filter, then call log, which builds the line, writes it and any stack trace,
 * flushes, and hands the stream back to closeOutputStream. Caller tags and the class filter both
 * come from scanning the current stack for the first frame outside a border class. MultiWayLogger
 * fans one call out to several loggers, and myPid is resolved once when the class loads.
 */
package zq.library.java.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base Log Tool
 */
public class LogUtils {
	/**
	 * Appends every message to a file, opening a new append-mode stream for each message and
	 * closing it afterwards, so nothing stays open between calls.
	 */
	public static class FileLogger extends ILogger {
		private File file;
		
		public FileLogger(String prefix, File file) {
			super(prefix);
			
			this.file = file;
			// Creates the file and any missing parent directories up front; the result is ignored,
			// so a failure only surfaces when opening the stream fails inside log.
			FileUtils.createFile(file);
		}
		
		@Override
		protected OutputStream openOutputStream(String level) throws IOException {
			return new FileOutputStream(file, true);
		}

		@Override
		protected void closeOutputStream(OutputStream out) throws IOException {
			out.close();
		}
	}
	
	/**
	 * Writes to a stream the caller owns; closeOutputStream does nothing, so the stream stays
	 * usable across messages and closing it remains the caller's job.
	 */
	public static class NotCloseOutputStreamLogger extends ILogger {
		private OutputStream out;
		
		public NotCloseOutputStreamLogger(String prefix, OutputStream out) {
			super(prefix);
			
			this.out = out;
		}
		
		@Override
		protected OutputStream openOutputStream(String level) throws IOException {
			return out;
		}
		
		@Override
		protected void closeOutputStream(OutputStream out) throws IOException {}
	}
	
	/**
	 * Forwards each message to every non-null logger in the array; it has no output of its own, so
	 * openOutputStream returns null and log is overridden.
	 */
	public static class MultiWayLogger extends ILogger {
		private ILogger[] logs;
		
		public MultiWayLogger(ILogger[] logs) {
			// The prefix is null because each child's own prefix is used instead.
			super(null);
			
			this.logs = logs;
		}
		
		/**
		 * Calls each child's log directly, so only this logger's allow flags and class filter
		 * apply and the children's flags are not checked. The child's tag still names the outside
		 * caller because the stack scan stops at the outermost ILogger frame.
		 */
		@Override
		protected void log(String level, String prefix, String content, Throwable tr) {
			for (ILogger log : logs) {
				if (log != null) {
					log.log(level, log.prefix, content, tr);
				}
			}
		}

		@Override
		protected OutputStream openOutputStream(String level) throws IOException {
			return null;
		}

		@Override
		protected void closeOutputStream(OutputStream out) throws IOException {
		}
	}
	
	/**
	 * Holds the level switches and class filter used by all loggers; subclasses supply only the
	 * stream for a message and how to release it.
	 */
	public static abstract class ILogger {
		/**
		 * Master switch checked before each level flag; false silences every level regardless of
		 * allowD and the rest.
		 */
		public boolean allowLog = true;
		public boolean allowD = true;
		public boolean allowE = true;
		public boolean allowI = true;
		public boolean allowV = true;
		public boolean allowW = true;
		public boolean allowWtf = true;
		
		/**
		 * some class not permit to log
		 */
		public Class<?>[] classDisallowed = null;
		
		/**
		 * Shared by all loggers, which is why getBytes is static and synchronized: a
		 * CharsetEncoder keeps state while encoding and must not be used by two threads at once.
		 */
		protected static CharsetEncoder DEFAULT_CHARSET_ENCODER = Charset.forName("utf-8").newEncoder();
		protected final String prefix;
		
		public static String generateTag(String prefix) {
			String tag_text = getCallerLine(ILogger.class);
			return (prefix == null || prefix.length() == 0) ? tag_text : (prefix + "@" + tag_text);
		}
		
		protected static synchronized byte[] getBytes(String str) throws CharacterCodingException {
			byte[] bytes;
			
			try {
				CharBuffer chars = CharBuffer.wrap(str);
				// encode resets the shared encoder, encodes the whole buffer and flushes,
				// returning a buffer whose limit is the encoded length.
				ByteBuffer buffer = DEFAULT_CHARSET_ENCODER.encode(chars.asReadOnlyBuffer());
				bytes = new byte[buffer.limit()];
				buffer.get(bytes);
			} catch (Throwable e) {
				ByteArrayOutputStream BOM_out = new ByteArrayOutputStream();
				
				try {
					byte[] header = new byte[4];
					header[1] = 0x52;
					header[2] = 0x33;
					BOM_out.write(header);
					BOM_out.write(str.getBytes("utf-8"));
				} catch (IOException e1) {
				}
				bytes = BOM_out.toByteArray();
			}
			
			return bytes;
		}
		
		/**
		 * Called once per message with the level text; returning null skips the write.
		 */
		protected abstract OutputStream openOutputStream(String level) throws IOException;
		/**
		 * Receives whatever openOutputStream returned, including null, after each message and
		 * after a write failure.
		 */
		protected abstract void closeOutputStream(OutputStream out) throws IOException;
		
		public ILogger(String prefix) {
			this.prefix = prefix;
		}

		/**
		 * set the <code>allowD</code> <code>allowE</code> and other allowed to <code>true</code>
		 */
		public final void enableAllLogs() {
			allowD = true;
			allowE = true;
			allowI = true;
			allowV = true;
			allowW = true;
			allowWtf = true;
		}

		/**
		 * set the <code>allowD</code> <code>allowE</code> and other allowed to <code>false</code>
		 */
		public final void disableAllLogs() {
			allowD = false;
			allowE = false;
			allowI = false;
			allowV = false;
			allowW = false;
			allowWtf = false;
		}

		/**
		 * if the caller class defined in <code>classDisallowed</code> 
		 * @return
		 */
		public final boolean isAllowClass() {
			// With no filter configured the stack is not scanned at all.
			if (classDisallowed == null || classDisallowed.length == 0) {
				return true;
			} else {
				// Finds the frame that called into ILogger, that is, the code that called d, e and
				// so on.
				StackTraceElement ele = getOutsideClassCallerStackTraceElement(ILogger.class);
				
				for (Class<?> clazz : classDisallowed) {
					// Exact name match, so nested or anonymous classes of a disallowed class,
					// whose names carry a "$" suffix, are still allowed.
					if (clazz != null && clazz.getName().equals(ele.getClassName())) {
						return false;
					}
				}
				
				return true;
			}
		}

		/**
		 * Each level has three overloads passing content, a Throwable, or both; a missing content
		 * is passed as null and printed as "null" by the format in log.
		 */
		public final void d(String content) {
			if (allowLog && allowD && isAllowClass()) {
				log("D", prefix, content, null);
			}
		}
		
		public final void d(Throwable tr) {
			if (allowLog && allowD && isAllowClass()) {
				log("D", prefix, null, tr);
			}
		}
		
		public final void d(String content, Throwable tr) {
			if (allowLog && allowD && isAllowClass()) {
				log("D", prefix, content, tr);
			}
		}

		public final void e(String content) {
			if (allowLog && allowE && isAllowClass()) {
				log("E", prefix, content, null);
			}
		}
		
		public final void e(Throwable tr) {
			if (allowLog && allowE && isAllowClass()) {
				log("E", prefix, null, tr);
			}
		}
		
		public final void e(String content, Throwable tr) {
			if (allowLog && allowE && isAllowClass()) {
				log("E", prefix, content, tr);
			}
		}

		public final void i(String content) {
			if (allowLog && allowI && isAllowClass()) {
				log("I", prefix, content, null);
			}
		}
		
		public final void i(Throwable tr) {
			if (allowLog && allowI && isAllowClass()) {
				log("I", prefix, null, tr);
			}
		}
		
		public final void i(String content, Throwable tr) {
			if (allowLog && allowI && isAllowClass()) {
				log("I", prefix, content, tr);
			}
		}

		public final void v(String content) {
			if (allowLog && allowV && isAllowClass()) {
				log("V", prefix, content, null);
			}
		}
		
		public final void v(Throwable tr) {
			if (allowLog && allowV && isAllowClass()) {
				log("V", prefix, null, tr);
			}
		}
		
		public final void v(String content, Throwable tr) {
			if (allowLog && allowV && isAllowClass()) {
				log("V", prefix, content, tr);
			}
		}

		public final void w(String content) {
			if (allowLog && allowW && isAllowClass()) {
				log("W", prefix, content, null);
			}
		}
		
		public final void w(Throwable tr) {
			if (allowLog && allowW && isAllowClass()) {
				log("W", prefix, null, tr);
			}
		}
		
		public final void w(String content, Throwable tr) {
			if (allowLog && allowW && isAllowClass()) {
				log("W", prefix, content, tr);
			}
		}

		public final void wtf(String content) {
			if (allowLog && allowWtf && isAllowClass()) {
				log("Wtf", prefix, content, null);
			}
		}

		public final void wtf(Throwable tr) {
			if (allowLog && allowWtf && isAllowClass()) {
				log("Wtf", prefix, null, tr);
			}
		}

		public final void wtf(String content, Throwable tr) {
			if (allowLog && allowWtf && isAllowClass()) {
				log("Wtf", prefix, content, tr);
			}
		}
		
		public String getCurrentDateTimeText() {
			// A new SimpleDateFormat per call because that class is not safe to share across
			// threads; output uses the default time zone.
			return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")).format(new Date());
		}
		
		/**
		 * Synchronized on the logger so lines and stack traces from concurrent calls on the same
		 * logger do not interleave.
		 */
		protected synchronized void log(String level, String prefix, String content, Throwable tr) {
			OutputStream out = null;
			try {
				String text = String.format("%s: %s/%s(%d): %s" + System.lineSeparator(),
						getCurrentDateTimeText(), level, generateTag(prefix), myPid, content);
				out = this.openOutputStream(level);
				if (out != null) {
					out.write(getBytes(text));

					if (tr != null) {
						// The trace goes through a PrintStream wrapper on the same stream right
						// after the message line; the wrapper is not closed, leaving the stream's
						// lifetime to closeOutputStream.
						tr.printStackTrace(new PrintStream(out));
					}

					out.flush();
				}

				// Runs even when out is null, so subclasses must accept null here.
				closeOutputStream(out);
			} catch (IOException e) {
				// On a write failure the message is dropped and the stream is still released; a
				// second failure while closing is ignored.
				try {
					if (out != null)
						closeOutputStream(out);
				} catch (IOException e1) {
				}
			}
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			
			sb.append(LogUtils.class.getSimpleName() + " object instance: " + System.lineSeparator());
			
			sb.append("allow log: " + allowLog + System.lineSeparator());
			sb.append("allowed level: ");
			sb.append(allowD ? "Debug, " : "");
			sb.append(allowE ? "Error, " : "");
			sb.append(allowI ? "Information, " : "");
			sb.append(allowV ? "Verbose, " : "");
			sb.append(allowW ? "Warning, " : "");
			sb.append(allowWtf ? "Wtf, " : "");
			sb.append(System.lineSeparator());
			
			sb.append("disallowed class: ");
			if (classDisallowed != null && classDisallowed.length > 0) {
				for (Class<?> clazz : classDisallowed) {
					sb.append(clazz.getName() + ", ");
				}
			}
			sb.append(System.lineSeparator());
			
			return sb.toString();
		}
	}
	
	/**
	 * Resolved once at class initialization and reused in every log line.
	 */
	public static final int myPid = processId();

	public static StackTraceElement getOutsideClassCallerStackTraceElement() {
		return getOutsideClassCallerStackTraceElement(LogUtils.class);
	}

	/**
	 * get the <code>StackTraceElement</code> which indicates the outside caller class of {borderClass}
	 * @return the outside class of {borderClass}
	 */
	public static StackTraceElement getOutsideClassCallerStackTraceElement(Class<?> borderClass) {
		String clazzName = borderClass.getName();

		// Index 0 is this method's own frame and higher indexes are callers, so scanning downward
		// walks from the outermost caller inward.
		StackTraceElement[] eles = new Exception().getStackTrace();
		// Starting at length - 2 keeps i + 1 inside the array.
		for (int i = eles.length - 2; i >= 0; i--) {
			// startsWith also matches nested classes of borderClass. The first match is the
			// outermost border frame, so recursive or nested calls inside the border class still
			// resolve to the code that entered it.
			if (eles[i].getClassName().startsWith(clazzName)) {// 如果是本类，也即可能递归调用
				// The next frame out is whatever called that outermost border frame.
				return eles[i + 1];
			}
		}

		// Reached when no frame belongs to borderClass.
		return null;
	}

	public static String getCallerLine() {
		return getCallerLine(LogUtils.class);
	}

	public static String getCallerLine(Class<?> borderClass) {
		StackTraceElement caller = getOutsideClassCallerStackTraceElement(borderClass);

		String tag = "%s.%s(L:%d)";
		String callerClazzName = caller.getClassName();
		// Keeps only the simple class name, so "a.b.Foo" becomes "Foo" and "a.b.Outer$Inner"
		// becomes "Outer$Inner".
		callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
		return String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
	}

	public static String getCallerMethodName() {
		return getCallerMethodName(LogUtils.class);
	}

	public static String getCallerMethodName(Class<?> borderClass) {
		return getOutsideClassCallerStackTraceElement(borderClass).getMethodName();
	}

	/**
	 * 根据指定时间获取日志名称，格式为：yyyyMMdd_HHmmss_SSS.log
	 * @param timeMillis 调用 System.currentTimeMillis() 获取
	 * @return
	 */
	public static String getTimeLogFileName(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		return sdf.format(new Date(timeMillis)) + ".log";
	}

	/**
	 * Looks up the process id by reflection, so the code loads on both standard JVMs and Android
	 * without a compile-time dependency on either API.
	 */
	protected static int processId() {
		try {
			try {
				// JVM: the runtime name starts with "pid@"
				Class<?> managementFactoryClass = Class.forName("java.lang.management.ManagementFactory");
				Object runtimeMXBeanInstance = managementFactoryClass.getMethod("getRuntimeMXBean").invoke(null);
				Method runtimeMXBean_getNameMethod = runtimeMXBeanInstance.getClass().getMethod("getName");
				runtimeMXBean_getNameMethod.setAccessible(true);
				// Parses the runtime name's text before "@", so "1234@host" gives 1234; a name
				// without a numeric part throws and ends in -2.
				return Integer.parseInt(((String) runtimeMXBean_getNameMethod.invoke(runtimeMXBeanInstance)).split("@")[0]);
			} catch (ClassNotFoundException notOracleJvm) {
				try {
					// android
					Class<?> androidOsProcess = Class.forName("android.os.Process");
					// Tried only when the management API class is absent.
					return (Integer) androidOsProcess.getMethod("myPid").invoke(null);
				} catch (ClassNotFoundException notAndroid) {
					// give up
					return -1;
				}
			}
		} catch (Throwable alwaysNonNull) {
			// Any other failure, reflective or parsing, gives -2, which tells "API present but
			// failed" apart from the -1 "no known API".
			return -2;
		}
	}

	/**
	 * Protected, so instances come only from subclasses or this package.
	 */
	protected LogUtils() {
	}
}
