// Stands in for the chain server's member-centre actions and the push server's message list.
package server;

class Centre {
	static void register() {
	}
}
