package cn.egame.terminal.paysdk;

/**
 * Stand-in for the EGame SDK's exit dialog listener.
 */
public interface EgameExitListener {

	void exit();

	void cancel();
}
