/*
 * Orders the nodes of a weighted graph by a greedy nearest-neighbour walk from node 0,
 * backtracking through a stack when the current node has no unvisited neighbour. tsp() returns the
 * visiting order, and getInstance hands out one instance created lazily by its holder class.
 */
package com.velrerix.cruzr.mapview.utils.math;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class TSPNearestNeighbour {

    private static final float INF = Float.MAX_VALUE; /* Infinity ... */

    private Deque<Integer> stack = new ArrayDeque<Integer>();

    private int numberOfNodes;

    private List<Integer> list = new ArrayList<>();

    public static TSPNearestNeighbour getInstance() {
        return TSPNearestNeighbourHolder.instance;
    }

    private static class TSPNearestNeighbourHolder {

        private static TSPNearestNeighbour instance = new TSPNearestNeighbour();
    }

    /**
     * The matrix must have at least one row and be square, and an entry of Float.MAX_VALUE means
     * no edge. Example: rows {INF,1,5}, {1,INF,2}, {5,2,INF} go 0 → 1 (cost 1) → 2 (cost 2) and
     * return [0,1,2].
     */
    public List<Integer> tsp(float adjacencyMatrix[][]) {
        numberOfNodes = adjacencyMatrix[0].length;

        int[] visited = new int[numberOfNodes];
        list = new ArrayList<>();
        visited[0] = 1;
        stack.push(0);
        boolean flag = false;
        float min = INF;
        int element, dst = 0, i;
        list.add(0);

        while (!stack.isEmpty()) {
            element = stack.peek();
            min = INF;  /* set min to an infinite value */

            for (i = 0; i < numberOfNodes; i++) {
                if (adjacencyMatrix[element][i] < INF && visited[i] == 0) {
                    // Strict comparison keeps the lowest index when two edges tie.
                    if (min > adjacencyMatrix[element][i]) {
                        min = adjacencyMatrix[element][i];
                        dst = i;
                        flag = true;
                    }
                }
            }

            if (flag) {
                visited[dst] = 1;
                stack.push(dst);
                list.add(dst);
                flag = false;
                continue;
            }

            // The top node has no reachable unvisited neighbour, so it is dropped and the search
            // resumes from the node below. Once node 0 is popped the loop ends with the stack
            // empty, and nodes unreachable from 0 never appear in the result.
            stack.pop();
        }

        return list;
    }

}
