/*
 * Builds a lookup table of A/B strings and offers two ways to permute lists. getAnswerCaseList
 * fills an insertion-ordered map directly and through the recursive permutingArray. permutingArray
 * writes each arrangement into that shared map as its contentToString text, with its length as the
 * value. The overload taking a MutableList instead steps nextPermutation from the current order
 * and returns copies.
 */
package com.syrotra.android.utils

import java.util.Collections

object PermutingArray {

    /**
     * Returns a map of all possible cases
     */
    fun getAnswerCaseList(): Map<String, Int> {

        // Reassigning a key keeps its first position. The finished map holds all 126 A/B strings
        // of length 1 to 6; for example, "[B, A, B]" maps to 3.
        val mutableMap = LinkedHashMap<String, Int>()

        mutableMap["[B]"] = 1
        mutableMap["[A]"] = 1
        permutingArray(listOf("A", "B"), 0, mutableMap)
        // 2 tickets
        mutableMap["[A, A]"] = 2
        mutableMap["[B, B]"] = 2
        permutingArray(listOf("A", "B", "B"), 0, mutableMap)
        permutingArray(listOf("B", "A", "A"), 0, mutableMap)
        // 3 tickets
        mutableMap["[A, A, A]"] = 3
        mutableMap["[B, B, B]"] = 3

        permutingArray(listOf("A", "A", "B", "B"), 0, mutableMap)
        permutingArray(listOf("B", "A", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "B", "A"), 0, mutableMap)
        // 4 tickets
        mutableMap["[A, A, A, A]"] = 4
        mutableMap["[B, B, B, B]"] = 4

        permutingArray(listOf("A", "B", "B", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "B", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "A", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "A", "A", "B"), 0, mutableMap)

        permutingArray(listOf("B", "A", "A", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "A", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "B", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "B", "B", "A"), 0, mutableMap)
        // 5 tickets
        mutableMap["[A, A, A, A, A]"] = 5
        mutableMap["[B, B, B, B, B]"] = 5

        permutingArray(listOf("A", "B", "B", "B", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "B", "B", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "A", "B", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "A", "A", "B", "B"), 0, mutableMap)
        permutingArray(listOf("A", "A", "A", "A", "A", "B"), 0, mutableMap)

        permutingArray(listOf("B", "A", "A", "A", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "A", "A", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "B", "A", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "B", "B", "A", "A"), 0, mutableMap)
        permutingArray(listOf("B", "B", "B", "B", "B", "A"), 0, mutableMap)
        // 6 tickets
        mutableMap["[A, A, A, A, A, A]"] = 6
        mutableMap["[B, B, B, B, B, B]"] = 6

        return mutableMap
    }

    fun permutingArray(arrayList: List<String>, element: Int, result: MutableMap<String, Int>) {

        var i = element
        while (i < arrayList.size) {
            // Swaps happen in place, so arrayList must allow set. The second swap restores the
            // order before the next i, leaving the caller's list as it came in.
            Collections.swap(arrayList, i, element)
            permutingArray(arrayList, element + 1, result)
            Collections.swap(arrayList, element, i)
            i++
        }

        // Only the last level records. For ["A", "B"] that writes "[A, B]" and then "[B, A]", both
        // with value 2; repeated letters write the same key again.
        if (element == arrayList.size - 1) {
            val list = arrayList.toTypedArray().contentToString()
            result[list] = arrayList.size
        }
    }

    /**
     * Rearranges the list into its next lexicographic permutation.
     * Returns false when the list is already the last permutation.
     */
    fun nextPermutation(list: MutableList<String?>): Boolean {
        var i = list.size - 2
        while (i >= 0) {
            if (list[i]!! < list[i + 1]!!) break
            i--
        }
        // No ascending pair means the list is already in its last, non-increasing order, and it is
        // left unchanged.
        if (i < 0) return false

        var j = list.size - 1
        // The loop ends because list[i + 1] > list[i], so j stops at i + 1 at the latest. For
        // example, [A, B, B] gives i 0 and j 2; the swap makes [B, B, A], and reversing the tail
        // gives [B, A, B].
        while (true) {
            if (list[i]!! < list[j]!!) {
                Collections.swap(list, i, j)
                Collections.reverse(list.subList(i + 1, list.size))
                return true
            }
            j--
        }
    }

    fun permutingArray(arrayList: MutableList<String?>): List<List<String?>> {
        val list = ArrayList<List<String?>>()
        // A copy is recorded before each step, so the input order comes first and earlier orders
        // are never reached. A sorted input yields every distinct ordering.
        do {
            list.add(arrayList.toList())
            println(arrayList)
        } while (nextPermutation(arrayList))
        return list.toList()
    }
}
