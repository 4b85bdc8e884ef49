package com.renvenix.golo3;

import host.ProgramHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import serverb.Areas;
import serverb.GoloServer;

/**
 * Start command of program B: mvn -pl golo3 test -Dtest=StartB -Dsteps=FILE (see README). The stand-in server
 * starts before the application, whose app.properties setting golo3.server then points at it.
 */
public class StartB extends ProgramHost {

	private static GoloServer server;

	public StartB() {
		runsServices = true; // the message service logs in to the chat server after log in
	}

	@BeforeClass
	public static void startServer() throws Exception {
		GoloServer.verbose = true;
		server = Areas.start();
		System.setProperty("golo3.server", server.base());
	}

	/** A step that reaches the main screen's class (licence check, kept) from the looper ends the run there. */
	@Override
	public void run() throws Exception {
		try {
			super.run();
		} catch (LinkageError licence) {
			System.out.println("  stopped: the main screen's licence check fails (" + licence + ")");
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
