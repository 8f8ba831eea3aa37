// Stands in for the chain server's appointment actions.
package server;

class Schedule {
	static void register() {
	}
}
