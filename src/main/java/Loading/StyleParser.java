/*
 * Turns a stylesheet file into a StyleSheet of selector/style pairs by rewriting one shared list
 * of lines in stages. parseFile loads the file into base, then repeatedly strips comments,
 * normalizes the text into one token per line and splices included files in, until a pass finds no
 * include. separateSegments then groups the normalized lines into one list per selector chain.
 * parseFile turns each list into a Selector and a Style, splitting units or quotes off the values.
 * Every stage reads and replaces base, so the stages only work in this order.
 */
package Loading;

import GUI.Style.Selector;
import GUI.Style.Style;
import GUI.Style.StyleConstants;
import GUI.Style.StyleSheet;

import Testing.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("UnnecessaryContinue")
public class StyleParser
{
    /**
     * Upper bound on expansion passes; past it parseFile assumes an include cycle and throws.
     */
    private static final int INCLUDE_MAX_DEPTH = 1000;
    /**
     * Working lines shared by the stages; each stage builds a new list and assigns it here. After
     * normalize, each line is one token: an include statement, a selector header ending in " {", a
     * "name:value;" property or "}".
     */
    private LinkedList<String> base;

    /**
     * Parser for StyleSheet files contents. The parser works as a general parser defined in a
     * state machine format.
     * 1. Initial state: Removal of comment sections, normalization of string with rule separators inammouts one
     *      whitespace
     * 2. Parsing State: Iterate through the string and separate subsections.
     * 3. Join States: Individual subsection join into rulesets.
     * 3. Join states: Rulesets and includes are joined together into stylesheets.
     *      Stylesheets can be included into another stylesheets using $include.
     *
     * @param file stylesheet file to parse
     * @return file content storage of all the information
     * @throws Exception
     * @throws FileNotFoundException
     * @throws IOException
     */
    public StyleSheet parseFile(File file) throws Exception, FileNotFoundException, IOException
    {
        StyleSheet styleSheet = new StyleSheet();
        this.base = this.getFileContents(file);

        // Included files arrive raw, so after each paste the next pass must strip comments and
        // normalize them again; the loop stops on the first pass that pastes nothing. Includes
        // that fail to load are dropped and not counted, so they do not keep the loop going.
        for(int k = 0; ; k++) {
            if(k > INCLUDE_MAX_DEPTH) throw new Exception("Inclusion level exceeded "+INCLUDE_MAX_DEPTH+"!(Check for loops)");

            this.clearCommentaries();
            this.normalize();

            if(this.pasteIncludes()==0) {
                break;
            }
        }

        LinkedList<LinkedList<String[]>> segments = this.separateSegments();

        for(LinkedList<String[]> segment: segments) {
            // A segment holds the selector chain first and then its properties, so fewer than two
            // entries means a ruleset with no properties.
            if(segment.size()<2) {
                Logger.logWarning("StyleParser: Empty ruleset encountered!", file);
                continue;
            }

            Iterator<String[]> iterator = segment.iterator();
            Selector selector = new Selector(iterator.next());
            Style style = new Style();

            while(iterator.hasNext()) {
                String[] property = iterator.next();
                // Only name/value pairs are accepted; an entry whose text had no ':' splits into a
                // single element and is skipped.
                if(property.length!=2) {
                    Logger.logError("StyleParser: Invalid property definition!", Arrays.toString(property));
                    continue;
                }

                String name = property[0].toLowerCase();
                String value = property[1].trim();
                int unitCode = StyleConstants.STYLE_UNIT_UNKNOWN;

                // Quoted values are stored without their outer quotes and never get units. Other
                // values are matched against the unit keys: the first key, in the map's iteration
                // order, that ends the value is cut off and its code kept. For example, with a key
                // "px", "10 px" becomes "10" plus that code; a value matching no key keeps
                // STYLE_UNIT_UNKNOWN, and no unit is set.
                if(!(value.startsWith("\"") && value.endsWith("\""))) {
                    for(String unit: StyleConstants.STYLE_VALID_UNITS.keySet()) {
                        if(value.endsWith(unit)) {
                            value = value.substring(0, value.length()-unit.length()).trim();
                            unitCode = StyleConstants.STYLE_VALID_UNITS.get(unit);
                            break;
                        }
                    }
                }else {
                    value = value.substring(1, value.length()-1);
                }

                style.setStringProperty(name, value);
                if(unitCode!=StyleConstants.STYLE_UNIT_UNKNOWN) {
                    style.setUnits(name, unitCode);
                }
            }

            styleSheet.insert(selector, style);
        }

        return styleSheet;
    }

    /**
     * Splits a selector list on commas into chains, and each chain on spaces, dropping empty
     * pieces; for example "a  b, ,c" yields ["a","b"] and ["c"]. A piece left with no elements
     * adds nothing, so the returned list can be empty.
     */
    public static List<String[]> parseSelectionChains(String line) {
        List<String[]> list = new LinkedList<>();

        String[] subSelectors = line.split(",", 0);
        for(String subSelector: subSelectors) {
            String[] elements = subSelector.trim().split(" ", 0);
            if(elements.length==0) continue;

            int elementCount = 0;
            for(String element: elements) {
                if(!element.isEmpty()) elementCount++;
            }
            if(elementCount==0) continue;

            String[] selectionChain = new String[elementCount];

            int i = 0;
            for(String element: elements) {
                if(!element.isEmpty()) selectionChain[i++] = element;
            }

            list.add(selectionChain);
        }

        return list;
    }

    /**
     * Pairs every selector chain of a ruleset with the same property list. On "}", each chain
     * collected since the last "}" gets its own list: the chain first, then the shared property
     * arrays. Both collections are then cleared, so "a, b c {x:1;}" gives [["a"],["x","1"]] and
     * [["b","c"],["x","1"]].
     */
    private LinkedList<LinkedList<String[]>> separateSegments() {
        LinkedList<LinkedList<String[]>> tuples = new LinkedList<>();
        LinkedList<String[]> properties = new LinkedList<>();
        LinkedList<String[]> selectors = new LinkedList<>();

        for(String line: this.base) {
            if(line.equals("}")) {
                for(String[] selector: selectors) {
                    LinkedList<String[]> copy = new LinkedList<>();
                    copy.add(selector);
                    copy.addAll(properties);
                    tuples.add(copy);
                }
                properties.clear();
                selectors.clear();
            }else {
                if(line.endsWith("{")) {
                    // Normalized headers always end in " {", so dropping two characters leaves
                    // only the selector text.
                    String sub = line.substring(0, line.length()-2);
                    selectors.addAll(parseSelectionChains(sub));
                }else {
                    // Drops the trailing ';'; splitting with limit 2 keeps any further ':' inside
                    // the value.
                    String sub = line.substring(0, line.length()-1);
                    String[] property = sub.split(":", 2);
                    properties.add(property);
                }
            }
        }

        return tuples;
    }

    /**
     * Replaces each include line with the raw lines of the named file and returns how many were
     * pasted; a file that cannot be read is logged and its include line is removed.
     */
    private int pasteIncludes() {
        LinkedList<String> originalLines = this.base;
        LinkedList<String> expandedLines = new LinkedList<>();
        int includeCount = 0;

        for(String originalLine: originalLines) {
            if(originalLine.startsWith("$include")) {
                // Normalized includes read `$include "path";`, so the path starts after the ten
                // characters of `$include "` and ends before the closing `";`. The path goes to
                // File as is, so a relative path resolves against the working directory.
                String path = originalLine.substring(10, originalLine.length()-2);
                try {
                    LinkedList<String> included = this.getFileContents(new File(path));
                    for(String includedLine: included) {
                        expandedLines.add(includedLine);
                    }
                    includeCount++;
                } catch (Exception ex) {
                    Logger.logError("StyleParser: Failed to resolve include!", ex);
                }

            }else {
                expandedLines.add(originalLine);
            }
        }

        this.base = expandedLines;
        return includeCount;
    }

    /**
     * Joins all lines with no separator and rescans the text, emitting one token per line.
     * rulesetPart records whether the scan is inside braces, which decides whether a token is read
     * as a selector header or as a property. Malformed input throws with a message naming the
     * problem.
     */
    private void normalize() throws Exception {
        LinkedList<String> normalizedLines = new LinkedList<>();
        StringBuilder builder = new StringBuilder();

        for(String line: this.base) builder.append(line);
        String contents = builder.toString();
        boolean rulesetPart = false;

        for(int i = 0; i<contents.length(); i++) {
            if(Character.isWhitespace(contents.charAt(i))) continue;

            builder = new StringBuilder();
            // After '$' the text must read "$include", then a quoted path; a ';' must follow the
            // path, possibly after whitespace.
            if(contents.charAt(i)=='$') {
                if(!contents.substring(i, i+8).equals("$include")) throw new Exception("Keyword for include not found after $ character!");
                else i+=8;

                int j = i;
                while(Character.isWhitespace(contents.charAt(j))) j++;

                if(contents.charAt(j++)!='"') throw new Exception("Missing url string after include keyword!");
                builder.append("$include \"");

                // A quote preceded by a backslash is part of the path, not its end.
                while(contents.charAt(j)!='"'||contents.charAt(j-1)=='\\') {
                    builder.append(contents.charAt(j++));
                }
                j++;

                while(Character.isWhitespace(contents.charAt(j))) j++;
                if(contents.charAt(j)!=';') throw new Exception("Include line is not terminated!");

                builder.append("\";");
                i=j;

            }else if(!rulesetPart) {
                // Collects selector words up to '{', collapsing each run of whitespace to one
                // space; "a   b{" becomes "a b {". Every word is followed by a space before "{" is
                // appended, which separateSegments relies on.
                int j = i;

                if(contents.charAt(j)=='{'||contents.charAt(j)==',') throw new Exception("Ruleset has to have nonempty selector!");
                while(contents.charAt(j)!='{') {
                    while(!Character.isWhitespace(contents.charAt(j))&&contents.charAt(j)!='{') builder.append(contents.charAt(j++));

                    builder.append(" ");
                    while(Character.isWhitespace(contents.charAt(j))) j++;
                }

                builder.append("{");
                rulesetPart = true;
                i=j;

            }else {
                int j = i;
                // A '}' closes the ruleset, so the next token is read as a selector again.
                if(contents.charAt(j)=='}') {
                    rulesetPart = false;
                    builder.append("}");

                }else {
                    // Properties are emitted as "name:value;" with whitespace around the name and
                    // the colon removed.
                    if(contents.charAt(j)==':') throw new Exception("Empty property name!");

                    while(contents.charAt(j)!=':'&&!Character.isWhitespace(contents.charAt(j))) builder.append(contents.charAt(j++));
                    while(Character.isWhitespace(contents.charAt(j))) j++;
                    if(contents.charAt(j++)!=':') throw new Exception("Property name and property value are not separated by ':'!");
                    builder.append(":");

                    while(Character.isWhitespace(contents.charAt(j))) j++;
                    if(contents.charAt(j)==';') throw new Exception("Empty value field!");

                    // Quoted values keep their quotes and escaped inner quotes, so parseFile can
                    // tell them apart from unit values. Unquoted values run to ';', keeping plain
                    // spaces but stopping at other whitespace; "width : 10 px ;" becomes "width:10
                    // px ;", and parseFile trims the value later.
                    if(contents.charAt(j)=='"') {
                        builder.append("\"");
                        j++;

                        while(contents.charAt(j)!='"'||contents.charAt(j-1)=='\\') builder.append(contents.charAt(j++));

                        builder.append("\"");
                        j++;

                        while(Character.isWhitespace(contents.charAt(j))) j++;
                        if(contents.charAt(j)!=';') throw new Exception("Property rule not terminated!");

                        builder.append(";");
                    }else {
                        while((!Character.isWhitespace(contents.charAt(j))||contents.charAt(j)==' ')&&contents.charAt(j)!=';') builder.append(contents.charAt(j++));

                        while(Character.isWhitespace(contents.charAt(j))) j++;
                        if(contents.charAt(j)!=';') throw new Exception("Property rule not terminated!");

                        builder.append(";");
                    }
                }
                // i moves to the last character consumed; the for loop's increment steps past it.
                i=j;
            }

            normalizedLines.add(builder.toString());
        }

        this.base = normalizedLines;
    }

    private void clearCommentaries() throws Exception {
        LinkedList<String> originalLines = this.base;
        boolean ignore = false;
        boolean quotes = false;
        LinkedList<String> clearedLines = new LinkedList<>();

        for(String originalLine: originalLines) {
            StringBuilder clearedLine = new StringBuilder();

            for(int i = 0; i<originalLine.length(); i++) {
                if(!ignore&&quotes&&originalLine.charAt(i)=='\\') {
                    clearedLine.append(originalLine.charAt(i));

                    if(i<originalLine.length()-1) clearedLine.append(originalLine.charAt(i+1));
                    i++;

                    continue;
                }

                // A line comment drops the rest of the current line only.
                if(!ignore&&!quotes&&originalLine.charAt(i)=='/'&&i<originalLine.length()-1&&originalLine.charAt(i+1)=='/') {
                    break;

                }else if(!ignore&!quotes&&originalLine.charAt(i)=='/'&&i<originalLine.length()-1&&originalLine.charAt(i+1)=='*') {
                    ignore=true;
                    i++;

                    continue;

                }else if(ignore&&originalLine.charAt(i)=='*'&&i<originalLine.length()-1&&originalLine.charAt(i+1)=='/') {
                    ignore=false;
                    i++;

                    continue;
                }

                // Quote characters inside comments do not toggle the string state.
                if(!ignore&&originalLine.charAt(i)=='"') quotes = !quotes;
                if(!ignore) clearedLine.append(originalLine.charAt(i));
            }

            clearedLines.add(clearedLine.toString());
        }

        if(ignore||quotes) throw new Exception("Unclosed comment or quote string block!");
        this.base = clearedLines;
    }

    /**
     * Reads the file as UTF-8 lines; a missing file throws FileNotFoundException with its absolute
     * path, which pasteIncludes catches and logs.
     */
    private LinkedList<String> getFileContents(File file) throws FileNotFoundException, IOException {
        if(!file.exists()) throw new FileNotFoundException(file.getAbsolutePath());

        LinkedList<String> lines = new LinkedList<>();
        try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while((line=br.readLine())!=null) {
                lines.add(line);
            }
        }

        return lines;
    }
}
