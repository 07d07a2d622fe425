package Testing;

import Core.Event.GEvent;

@SuppressWarnings("ThrowableResultIgnored")
public class Logger
{
    private static final String ANSI_RESET = "\u001B[0m";//Reset
    private static final String ANSI_BLACK = "\u001B[30m";
    private static final String ANSI_RED = "\u001B[31m";//Error
    private static final String ANSI_GREEN = "\u001B[32m";//Info
    private static final String ANSI_YELLOW = "\u001B[33m";//Warning
    private static final String ANSI_BLUE = "\u001B[34m";
    private static final String ANSI_PURPLE = "\u001B[35m";//Events
    private static final String ANSI_CYAN = "\u001B[36m";//Fine
    private static final String ANSI_WHITE = "\u001B[37m";//Message

    public static final String NL = System.lineSeparator();
    /**Enables fine logging messages, when true.*/
    private static final boolean DEBUG = true;
    /**When true, includes the caller's position with warning, error and severe messages.*/
    private static final boolean PRINT_STACK_TRACE = true;
    /**When true, logging messages are colored.*/
    private static final boolean COLORS = true;

    /**
     * Starts at 1 to skip the getStackTrace frame. It returns the first frame outside Logger, or
     * an empty string if none exists.
     */
    private static String getStackTracePosition()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for(int i = 1; i<stack.length; i++) {
            if(!stack[i].getClassName().equals(Logger.class.getCanonicalName())) {
                return stack[i].getClassName()+"."+stack[i].getMethodName()+"("+stack[i].getFileName()+":"+stack[i].getLineNumber()+")";
            }
        }
        return "";
    }

    /**Iterate through objects passed to a message and constructs a message based on instances of subobject.
     *
     * @param objects objects to partially log
     * @return separated string information from attached objects
     */
    private static String getAttachedObjects(Object... objects)
    {
        // Only Exception instances get a full stack trace. Other objects, including non-Exception
        // throwables, print as object(...), and null prints as "null".
        String objectText = "";
        String exceptionsText = "";

        for(Object object: objects) {
            if(object instanceof Exception) {
                StackTraceElement[] elements;

                elements = ((Exception)object).getStackTrace();
                exceptionsText += ((Exception)object).toString()+NL;
                for(StackTraceElement element: elements) exceptionsText += element.toString()+NL;

            }else {
                objectText += "object("+(object==null?"null":object.toString())+") ";
            }
        }

        // Each section is prefixed with a line break only when it is non-empty.
        return (!objectText.isEmpty()?NL+objectText:"")+(!exceptionsText.isEmpty()?NL+exceptionsText:"");
    }

    private static String addColoring(String message, String color) {
        // The reset code keeps the color from leaking into later terminal output.
        return color+message+ANSI_RESET;
    }

    /**Log a simple message.
     * @param message the message text*/
    public static void logMessage(String message)
    {
        // All log levels write to standard error.
        System.err.println(addColoring(message+NL, ANSI_WHITE));
    }

    /**Log a generic event.
     * @param event log an event.*/
    public static void logEvent(GEvent event)
    {
        logEvent(event, null);
    }

    /**Log a generic event.
     * @param event log an event.
     * @param message additional message.*/
    public static void logEvent(GEvent event, String message)
    {
        // A null message omits the message line.
        System.err.println(addColoring("EVENT: " + (message != null ? message + NL : "") + event.toString(), ANSI_PURPLE)+NL);
    }

    /**Log a simple message.
     * @param message the message text*/
    public static void logFine(String message)
    {
        if(DEBUG) System.err.println(addColoring("FINE: "+message, ANSI_CYAN)+NL);
    }

    /**Log a general information about application or runtime.
     * @param message the message text*/
    public static void logInfo(String message, Object... objects)
    {
        System.err.println(addColoring("INFO: "+message+getAttachedObjects(objects), ANSI_GREEN)+NL);
    }
    
    /**Log a warning.
     * @param message the message text*/
    public static void logWarning(String message, Object... objects)
    {
        // PRINT_STACK_TRACE adds only the caller's position, not a full trace.
        System.err.println(addColoring("WARNING: "+message+NL+(PRINT_STACK_TRACE?getStackTracePosition():"")+getAttachedObjects(objects), ANSI_YELLOW)+NL);
    }

    /**Log an error.
     * @param message the message text*/
    public static void logError(String message, Object... objects)
    {
        System.err.println(addColoring("ERROR: "+message+NL+(PRINT_STACK_TRACE?getStackTracePosition():"")+getAttachedObjects(objects), ANSI_RED)+NL);
    }

    /**Log a severe error.
     * @param message the message text*/
    public static void logSevere(String message, Object... objects)
    {
        System.err.println(addColoring("SEVERE: "+message+NL+(PRINT_STACK_TRACE?getStackTracePosition():"")+getAttachedObjects(objects), ANSI_RED)+NL);
    }
}
