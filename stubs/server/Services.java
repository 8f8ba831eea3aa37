// Stands in for the push server's user and notification actions and the update server.
package server;

class Services {
	static void register() {
	}
}
