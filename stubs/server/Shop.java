// Stands in for the chain server's shop, pictures and cashier actions.
package server;

class Shop {
	static void register() {
	}
}
