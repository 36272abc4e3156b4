package com.renrovo.diva.regex;

import java.util.List;
import java.util.Map;

/**
 * This interface is a extension of {@link java.util.regex.MatchResult}
 * defining extra methods for managing named groups.
 */
public interface MatchResult extends java.util.regex.MatchResult {

    /**
     * Returns the start index of the subsequence captured by the given named
     * group during the previous match operation.
     * 
     * <p>@param name
     *        A {@link java.lang.String String} representing the name of a
     *        group in this matcher's pattern
     * 
     * <p>@return The index of the first character captured by the group,
     *         or <tt>-1</tt> if the match was successful but the group
     *         itself did not match anything
     * 
     * <p>@throws IllegalStateException
     *         If no match has yet been attempted,
     *         or if the previous match operation failed
     */
    public int start(String name);
    
    /**
     * Returns the end index of the subsequence captured by the given named
     * group during the previous match operation.
     * 
     * <p>@param name
     *        A {@link java.lang.String String} named group in this matcher's 
     *        pattern
     * 
     * <p>@return The index of the last character captured by the group,
     *         or <tt>-1</tt> if the match was successful
     *         but the group itself did not match anything
     * 
     * <p>@throws IllegalStateException
     *         If no match has yet been attempted,
     *         or if the previous match operation failed
     */
    public int end(String name);
    
    /**
     * Returns the input subsequence captured by the given group during the
     * previous match operation.
     * 
     * <p>For a matcher <i>m</i> with input sequence <i>m.getInput()</i>
     * {@code m.group("name") }
     * and, in the case where this previous operation was successful, the name
     * param in <i>m.group(name)</i> is a named group pattern 
     * {@code (?<GroupName>)}, the matched input subsequence can be obtained
     * either directly or by invoking the {@link #substring substring} method
     * as follows:</p>
     * 
     * <blockquote><pre>
     * m.group("name")
     * m.getInput().substring(m.start("name"), m.end("name"))
     * </blockquote></pre>
     * 
     * <p>@return The (possibly empty) subsequence captured by the named
     *         group in the previous match, or <tt>null</tt> if the group
     *         failed to match part of the input
     * 
     * <p>@throws IllegalStateException
     *         If no match has yet been attempted,
     *         or if the previous match operation failed
     */
    public String group(String name);
    
    /**
     * @return a list of
     *        {@link java.lang.String String} and null values. Each
     *        element in the list maps, by using his index position,
     *        with the partial substring of this MatchResult captured
     *        by the corresponding group in the regex result. The index
     *        position is the position of the opened parenthesis in the
     *        regex value. In case that the groups wasn't found, the value
     *        associated to the index will be <tt>null</tt>, otherwise will be
     *        the substring of the group captured, if this match was successful
     *        but the group itself did not match anything
     */
    public List<String> orderedGroups();
    
    /**
     * @return a map of [String, String]. In this map
     *        every named group pattern {@code (?<GroupName>)} can be 
     *        associated, by using his name pattern, with the partial
     *        substring of this MatchResult captured by the corresponding 
     *        group
     */
    public Map<String, String> namedGroups();

}
