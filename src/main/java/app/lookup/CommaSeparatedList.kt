/*
 * Holds a list of strings that is read from comma-separated text and written back to it. parse
 * replaces values with a new list on each call, and toString joins the items with commas. A round
 * trip keeps the items, except that outer whitespace and trailing empty items are lost.
 */
package app.lookup

import java.util.LinkedList
import java.util.regex.Matcher
import java.util.regex.Pattern

open abstract class CommaSeparatedList {
    @JvmField var values: LinkedList<String>

    constructor() {
        this.values = LinkedList()
    }

    /**
     * Null input, or text made only of characters at or below space, gives an empty list.
     * Otherwise the outer whitespace is cut and the text is split on each comma.
     */
    fun parse(commaSeparatedList: String?) {
        if (commaSeparatedList == null) {
            this.values = LinkedList()

            return
        }

        // Phase 0 moves begin forward past leading whitespace, then phase 1 moves end back. For
        // all-whitespace input, begin stops at end + 1, so the substring below is empty.
        var begin = 0
        var end = commaSeparatedList.length - 1
        var phase = 0

        // effectively trim()
        while (begin <= end) {
            val value = if (phase == 0) commaSeparatedList[begin] else commaSeparatedList[end]

            if (phase == 0) {
                if (value <= ' ') {
                    begin++
                } else {
                    phase = 1
                }
            } else if (value <= ' ') {
                end--
            } else {
                break
            }
        }

        val trimmedCommaSeparatedList = commaSeparatedList.subSequence(begin, end + 1).toString()

        if (trimmedCommaSeparatedList.isEmpty()) {
            this.values = LinkedList()

            return
        }

        val pattern: Pattern = Pattern.compile(",")
        val matcher: Matcher = pattern.matcher(trimmedCommaSeparatedList)
        // Example: "a,,b, ,," splits into a, empty, b, space, empty, empty. Trailing empties are
        // dropped, giving [a, "", b, " "]. Items are not trimmed one by one.
        val split = if (!matcher.find()) {
            mutableListOf(trimmedCommaSeparatedList)
        } else {
            val list: MutableList<String> = mutableListOf()
            var pos = 0

            do {
                list.add(trimmedCommaSeparatedList.subSequence(pos, matcher.start()).toString())
            } while (matcher.end().also { pos = it } != -1 && matcher.find())

            list.add(
                trimmedCommaSeparatedList.subSequence(
                    pos,
                    trimmedCommaSeparatedList.length
                ).toString()
            )

            list
        }.dropLastWhile { it.isEmpty() }

        this.values = LinkedList(split)

    }

    final override fun toString(): String {
        return values.joinToString(",")
    }


}
