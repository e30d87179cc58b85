/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * The type that click callbacks name; Graph is the only kind this project uses.
 */
package att.grappa;

public abstract class Subgraph {
}
