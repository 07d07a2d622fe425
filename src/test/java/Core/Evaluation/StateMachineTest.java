/*
 * Exercises states and the data actions by starting whole statespaces through the harness. Covered
 * are entering, exiting and adding states with their setup and teardown, groups and loops,
 * parameter access and % wildcards, registry files and keys, counters, and card decks. Results are
 * read from the registry, the active state list and the log. The last test runs the engine in a
 * child JVM to see Shutdown end it with exit code 0.
 */
package Core.Evaluation;

import Core.Engine;
import Core.Event.MessageGEvent;
import Core.GameHarness;
import Core.Registry;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import static Core.GameHarness.*;
import static org.junit.Assert.*;

/** Jobs D1-D9: states and data, driven by statespaces as the start class loads them. */
public class StateMachineTest
{
    private final GameHarness h = new GameHarness();

    @After
    public void tearDown()
    {
        h.stop();
    }

    private static String logic(String operation, String name)
    {
        // The add operation takes a state file path; every other operation takes a state name.
        return action("ChangeLogicState", "operation", "const", operation, operation.equals("add") ? "path" : "name",
                "const", name);
    }

    @Test
    public void statesEnterAndExitWithSetupAndTeardown()
    {
        Engine engine = h.start(space("main",
                state("main", on("GO", logic("enter", "a")) + on("BAD", logic("enter", "nowhere"))
                        + on("BOTH", logic("enter", "c")) + on("BOTH", logic("enter", "c"))),
                state("a", "<setup>" + log("a setup") + logic("enter", "b") + logic("exit", "main")
                        + log("a setup done") + "</setup>"
                        + "<teardown>" + log("a teardown") + "</teardown>"
                        + on("SELF", logic("exit", "a")) + on("SELF", log("a saw SELF"))),
                state("b", "<setup>" + log("b setup") + "</setup>"),
                state("c", "<setup>" + log("c setup") + "</setup>")));

        // BOTH reaches two rule sets that each enter c, yet c's setup runs once, so entering a
        // state that is already active does not rerun its setup.
        post(engine, new MessageGEvent("BOTH", null));
        assertEquals(1, logCount("INFO: c setup"));
        // GO enters a. a's setup enters b, exits main, and still logs "a setup done", so a, b and
        // c remain: three active states.
        post(engine, new MessageGEvent("GO", null));
        assertTrue(log().contains("a setup done"));
        assertTrue(log().contains("b setup"));
        assertEquals(3, engine.m_Rules.getActiveStates().size());
        assertTrue(engine.m_Rules.getActiveStates().contains("a"));
        assertTrue(engine.m_Rules.getActiveStates().contains("b"));
        assertTrue(engine.m_Rules.getActiveStates().contains("c"));

        // a has two SELF rule sets. The first exits a, which runs a's teardown and keeps the
        // second from running.
        post(engine, new MessageGEvent("SELF", null));
        assertTrue(log().contains("a teardown"));
        assertFalse(log().contains("a saw SELF"));
        assertFalse(engine.m_Rules.getActiveStates().contains("a"));

        h.stop();
        clearLog();
        // an init state's setup enters a later init state
        engine = h.start("<statespace>" + state("main", on("BAD", logic("enter", "nowhere")) + "<setup>"
                + logic("enter", "later") + "</setup>") + state("later", "<setup>" + log("later setup") + "</setup>")
                + "<init><name state-name=\"main\"/><name state-name=\"later\"/></init></statespace>");
        post(engine, new MessageGEvent("BAD", null));
        // BAD names a state that is not defined, which is only logged.
        assertTrue(log().contains("Attempting to enter undefined state! (nowhere)"));
        assertEquals(1, logCount("INFO: later setup"));
    }

    @Test
    public void stateAddedFromFileTwiceRunsOnce()
    {
        h.write("inc.xml", "<ruleset>" + message("PING") + log("c include ping") + "</ruleset>");
        h.write("c.xml", "<state name=\"c\">" + on("PING", log("c ping"))
                + "<include path=\"" + h.path("inc.xml") + "\"/></state>");
        Engine engine = h.start(space("main",
                state("main", on("ADD", logic("add", h.path("c.xml"))) + on("ENTER", logic("enter", "c")))));

        // c.xml is added twice, c is entered, and PING is sent once. Each ping line appears once,
        // so the second add brings no duplicate rule sets, inline or included.
        post(engine, new MessageGEvent("ADD", null));
        post(engine, new MessageGEvent("ADD", null));
        post(engine, new MessageGEvent("ENTER", null));
        post(engine, new MessageGEvent("PING", null));
        assertEquals(1, logCount("INFO: c ping"));
        assertEquals(1, logCount("INFO: c include ping"));
    }

    @Test
    public void setupStatesRerunsSetupsAndDumpStateListsActive()
    {
        h.write("d.xml", "<state name=\"d\"><setup>" + log("d setup") + "</setup></state>");
        // main's setup counts its own runs and adds d without entering it.
        Engine engine = h.start(space("main", state("main", "<setup>"
                + increment("setups")
                + logic("add", h.path("d.xml")) + "</setup>"
                + on("AGAIN", action("SetupStates"), action("DumpState")))));

        assertEquals(1, (int) registry(engine).getValue("setups"));
        // SetupStates reruns main's setup, taking setups to 2. DumpState lists only active states,
        // so d, added but never entered, is absent from "> [main]".
        post(engine, new MessageGEvent("AGAIN", null));
        assertEquals(2, (int) registry(engine).getValue("setups"));
        assertTrue(log().contains("Active states" + System.lineSeparator() + "> [main]"));
    }

    @Test
    public void groupsAndLoops()
    {
        // This rule compares "x" with "y", so it never passes.
        String no = rule("StringEquals", "str1", "const", "x", "str2", "const", "y");
        h.start(space("main", state("main", "<setup>"
                + "<group operation=\"or\">" + no + log("or ran") + "</group>" + log("or passed") + "</setup>"
                + "<setup><group operation=\"and\">" + no + log("and ran") + "</group>" + log("and passed") + "</setup>"
                + "<setup><group operation=\"not\">" + no + "</group>" + log("not passed") + "</setup>"
                + "<setup><group operation=\"any\">" + no + log("any ran") + "</group>" + log("any passed") + "</setup>"
                + "<setup><group operation=\"IfThenElse\">" + no + log("else ran") + "</group></setup>"
                + "<setup><group operation=\"any\"><param name=\"loopFrom\" access=\"const\" value=\"1\"/>"
                + "<param name=\"loopTo\" access=\"const\" value=\"3\"/>"
                + action("Logger", "message", "const", "up %", "message:wildcard", "var", "loopIndex") + "</group>"
                + "<group operation=\"any\"><param name=\"loopFrom\" access=\"const\" value=\"3\"/>"
                + "<param name=\"loopTo\" access=\"const\" value=\"1\"/><param name=\"loopStep\" access=\"const\" value=\"-1\"/>"
                + action("Logger", "message", "const", "down %", "message:wildcard", "var", "loopIndex") + "</group>"
                + "</setup>"
                + "<setup><group operation=\"xor\">" + log("xor ran") + "</group></setup>")));

        String log = log();
        // "or" with a failing rule still runs its log and passes. "and" stops at the failing rule,
        // and its rule set stops too.
        assertTrue(log.contains("or ran") && log.contains("or passed"));
        assertFalse(log.contains("and ran") || log.contains("and passed"));
        // "not" inverts the failing rule, so the rule set goes on; "any" runs every child and
        // passes.
        assertTrue(log.contains("not passed"));
        assertTrue(log.contains("any ran") && log.contains("any passed"));
        // IfThenElse with a false first child runs the next child as the else branch.
        assertTrue(log.contains("else ran"));
        // The loop from 1 to 3 runs loopIndex 1, 2, 3, both ends included. The loop from 3 to 1
        // needs loopStep -1 and runs 3, 2, 1.
        assertTrue(log.indexOf("INFO: up 1") < log.indexOf("INFO: up 2") && log.indexOf("INFO: up 2") < log.indexOf("INFO: up 3"));
        assertTrue(log.indexOf("INFO: down 3") >= 0 && log.indexOf("INFO: down 3") < log.indexOf("INFO: down 2")
                && log.indexOf("INFO: down 2") < log.indexOf("INFO: down 1"));
        // xor is not a group operation, so it is logged and its child does not need to run.
        assertTrue(log.contains("Invalid operation value registered! (xor)"));
    }

    @Test
    public void parametersAndWildcards()
    {
        // price holds a "$" and path holds backslashes (the Java literal "\\" is one backslash);
        // the log below shows both passing through the wildcards unchanged.
        Engine engine = h.start(space("main", state("main", "<setup>"
                + store("price", "const", "costs $5") + store("path", "const", "C:\\games\\deck")
                + action("StoreData", "location", "var", "local", "data", "reg", "price")
                + action("StoreData", "location", "reg", "copy", "data", "var", "local")
                + action("Logger", "message", "const", "item % at %", "message:wildcard", "reg", "price",
                        "message:wildcard", "reg", "path")
                + action("Logger", "message", "const", "player typed '%', first typed '%'", "message:wildcard",
                        "const", "%", "message:wildcard", "const", "$")
                + action("Logger", "orphan:wildcard", "const", "x", "message", "const", "after orphan") + "</setup>")));

        // The value went from register to variable "local" and back to register "copy", unchanged.
        assertEquals("costs $5", registry(engine).getValue("copy"));
        assertTrue(log().contains("INFO: item costs $5 at C:\\games\\deck"));
        // Wildcards fill the % marks from left to right. The "%" inserted first is not filled by
        // the next wildcard, which goes to the second mark.
        assertTrue(log().contains("INFO: player typed '%', first typed '$'"));
        assertTrue(log().contains("Wildcard for non-existing parameter found!"));
        // orphan:wildcard names no existing parameter. It is logged, and the Logger still prints
        // its message.
        assertTrue(log().contains("after orphan"));
    }

    @Test
    public void registryFilesKeyChainsAndDump()
    {
        // Reading index f as first and l as last, deck builds as [B], [A, B], [A, B, Z], then
        // [first, A, B, Z]. This matches deck[f], deck[1], deck[l] and the dumped deck[0] below.
        h.write("reg1.xml", "<root><map key=\"deck\"><list index=\"1\" value=\"B\"/><list index=\"0\" value=\"A\"/>"
                + "<list index=\"l\" value=\"Z\"/><list index=\"f\" value=\"first\"/></map>"
                + "<map key=\"name\" value=\"game\"><map key=\"sub\" value=\"s\"/></map></root>");
        // reg2 is loaded after reg1: name's value becomes "merged" while its child sub stays "s",
        // and extra is added.
        h.write("reg2.xml", "<root><map key=\"name\" value=\"merged\"/><map key=\"extra\" value=\"e\"/></root>");
        // Storing list[la] twice leaves "two" at list[1], so la appends. a.b[0].c builds the whole
        // nested path when storing.
        Engine engine = h.start(space("main", state("main", "<setup>"
                + action("LoadRegistry", "path", "const", h.path("reg1.xml"))
                + action("LoadRegistry", "path", "const", h.path("reg2.xml"))
                + store("list[la]", "const", "one") + store("list[la]", "const", "two")
                + store("a.b[0].c", "const", "deep") + action("DumpRegistry") + "</setup>"
                + "<setup>" + store("deck[x]", "const", "bad") + "</setup>")));

        Registry registry = registry(engine);
        assertEquals("first", registry.getValue("deck[f]"));
        assertEquals("A", registry.getValue("deck[1]"));
        assertEquals("Z", registry.getValue("deck[l]"));
        assertEquals("merged", registry.getValue("name"));
        assertEquals("s", registry.getValue("name.sub"));
        assertEquals("e", registry.getValue("extra"));
        assertEquals("two", registry.getValue("list[1]"));
        assertEquals("deep", registry.getValue("a.b[0].c"));
        assertTrue(log().contains(".deck[0] (first)"));
        // x is no index, so storing to deck[x] is refused and logged.
        assertTrue(log().contains("Wrong array index format in key 'deck[x]'!"));
    }

    @Test
    public void storeDataAndCounters()
    {
        // Trace for n: set 10, inc 5 gives 15, dec 3 gives 12, mod 5 gives 2. inc with no value on
        // the unset key fresh gives 1. mul is unknown, is logged, and leaves n at 2.
        Engine engine = h.start(space("main", state("main", "<setup>"
                + action("ModifyCounter", "operation", "const", "set", "value", "const", "10", "target", "reg", "n")
                + action("ModifyCounter", "operation", "const", "inc", "value", "const", "5", "target", "reg", "n")
                + action("ModifyCounter", "operation", "const", "dec", "value", "const", "3", "target", "reg", "n")
                + action("ModifyCounter", "operation", "const", "mod", "value", "const", "5", "target", "reg", "n")
                + action("ModifyCounter", "operation", "const", "inc", "target", "reg", "fresh")
                + action("ModifyCounter", "operation", "const", "mul", "target", "reg", "n") + "</setup>")));

        assertEquals(2, (int) registry(engine).getValue("n"));
        assertEquals(1, (int) registry(engine).getValue("fresh"));
        assertTrue(log().contains("Unknown operation name 'mul' encountered!"));
    }

    @Test
    public void cardDeck()
    {
        // names becomes [x, y, z]. sizeIn 5 builds blank from five cards of -1. Built from names,
        // deck holds 0 to 2, as card's range shows. getCard takes one card, leaving 2, and clear
        // then empties deck, so the last getCard logs.
        Engine engine = h.start(space("main", state("main", "<setup>"
                + store("names[la]", "const", "x") + store("names[la]", "const", "y") + store("names[la]", "const", "z")
                + action("CardDeck", "operation", "const", "build", "sizeIn", "const", "5", "destination", "const", "blank")
                + action("CardDeck", "operation", "const", "build", "source", "const", "names", "destination", "const", "deck")
                + action("CardDeck", "operation", "const", "shuffle", "location", "const", "deck")
                + action("CardDeck", "operation", "const", "getCard", "location", "const", "deck", "cardId", "reg", "card")
                + action("CardDeck", "operation", "const", "getSize", "location", "const", "deck", "sizeOut", "reg", "left")
                + action("CardDeck", "operation", "const", "getSize", "location", "const", "blank", "sizeOut", "reg", "blank5")
                + action("CardDeck", "operation", "const", "clear", "location", "const", "deck")
                + action("CardDeck", "operation", "const", "getCard", "location", "const", "deck", "cardId", "reg", "none")
                + "</setup>")));

        Registry registry = registry(engine);
        assertEquals(5, (int) registry.getValue("blank5"));
        assertEquals(-1, (int) registry.getValue("blank[4]"));
        int card = registry.getValue("card");
        assertTrue(card >= 0 && card <= 2);
        assertEquals(2, (int) registry.getValue("left"));
        assertEquals(0, registry.getItem("deck").listSize());
        assertTrue(log().contains("Trying to retrieve card from empty deck!"));
    }

    @Test
    public void loggerPrintsAndShutdownEndsTheProgramWithZero() throws Exception
    {
        String statespace = h.write("statespace.xml", space("main", state("main", "<setup>"
                + log("about to shut down") + action("Shutdown") + "</setup>")));
        // The child JVM uses the test's own java binary and class path to run Core.Engine's main
        // with the statespace and a 200 by 200 window. Stderr is merged in, so the log lines land
        // in the output.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "-cp", System.getProperty("java.class.path"), "Core.Engine", statespace, "200", "200")
                .redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child never stalls on a full pipe;
        // the 30 second limit then bounds the wait for exit.
        String output = new String(readAll(process), "UTF-8");
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        // Exit code 0 shows that Shutdown ended the program normally, unlike the 1 that main uses
        // when launch fails.
        assertEquals(0, process.exitValue());
        assertTrue(output.contains("INFO: about to shut down"));
    }

    private static byte[] readAll(Process process) throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = process.getInputStream().read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
