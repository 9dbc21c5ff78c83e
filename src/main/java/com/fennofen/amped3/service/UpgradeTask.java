/*
 * Runnable that calls the upgrade service to verify a purchase receipt for the given name when
 * run.
 */
package com.fennofen.amped3.service;

class UpgradeTask implements Runnable {
    final String name;
    final UpgradeService service;

    UpgradeTask(UpgradeService service, String name) {
        this.service = service;
        this.name = name;
    }

    @Override
    public void run() {
        service.verifyReceipt(name);
    }
}
