// Stands in for the picture server's staff works and hair styles.
package server;

class Pictures {
	static void register() {
	}
}
