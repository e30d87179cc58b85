package dk.brics.bisim.controller;

import dk.brics.bisim.BisimulationGame;
import dk.brics.bisim.model.OptionsModel;
import dk.brics.bisim.view.OptionsView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Implementation of the "Options" part of the model-view-controller (MVC)
 * architecture. Each graphical component in the {@link OptionsView} is mapped
 * to an appropriate action defined in this class.
 * 
 * @see dk.brics.bisim.view.OptionsView
 * @see dk.brics.bisim.model.OptionsModel
 *
 */
public class OptionsController {

	/**
	 * The options model.
	 */
	private OptionsModel optionsModel;
	
	/**
	 * The options view.
	 */
	private OptionsView optionsView;
	
	/**
	 * The main controller of which this controller is part.
	 */
	private BisimulationGame controller;
	
	/**
	 * An action listener for all of the components in the options view.
	 */
	private OptionsActionListener optionsActionListener;

	/**
	 * Instantiate a new options controller.
	 * @param controller
	 * 		The main bisimulation game controller.
	 * @param optionsModel
	 * 		The options model.
	 * @param optionsView
	 * 		The options view.
	 */
	public OptionsController(BisimulationGame controller, OptionsModel optionsModel, OptionsView optionsView) {
		// All fields are assigned before listeners are registered, so no handler can see a null
		// model, view or main controller.
		this.controller = controller;
		this.optionsModel = optionsModel;
		this.optionsView = optionsView;
		setupListeners();
	}

	/**
	 * Initialise the action listener and add it to buttons and text fields.
	 */
	private void setupListeners() {
		optionsActionListener = new OptionsActionListener();
		// One listener serves every button and text field from the view; it dispatches by identity
		// of the event source, so components not matched there are ignored.
		Iterator<AbstractButton> iter = optionsView.getButtons().iterator();
		while(iter.hasNext()) {
			iter.next().addActionListener(optionsActionListener);
		}
		Iterator<JTextField> iter1 = optionsView.getTextFields().iterator();
		while(iter1.hasNext()) {
			iter1.next().addActionListener(optionsActionListener);
		}
	}
	
	/**
	 * Check current status of the options model and display a message according to the status.
	 */
	private void checkProperties() {
		// The start button is enabled only when the status message is exactly empty. A null
		// message would throw here.
		String mes = optionsModel.hasProperties();
		optionsView.displayStatus(mes);
		optionsView.startButton.setEnabled(mes.equals(""));
	}
	
	/**
	 * Action listener for all components in {@link OptionsView}.
	 */
	class OptionsActionListener implements ActionListener {

		/**
		 * Perform action on {@link OptionsView} components.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source instanceof JRadioButton) {
				JRadioButton target = (JRadioButton) source;
				// Components are compared with ==, so they must be the same instances the view
				// exposes as fields.
				if(target == optionsView.onePlayerRadioButton) {
					optionsModel.setPlayers(OptionsModel.ONE_PLAYER);
					// Both one-player and two-player local overwrite the client/server value with
					// LOCAL, so an earlier client or server choice does not carry over.
					optionsModel.setClientServer(OptionsModel.LOCAL);
					optionsView.setRemotePanelEnabled(false);
					optionsView.setHostPanelEnabled(false);
					optionsView.setRolePanelEnabled(true);
					checkProperties();
				} else if(target == optionsView.twoPlayerLocalRadioButton) {
					optionsModel.setPlayers(OptionsModel.TWO_PLAYER_LOCAL);
					optionsModel.setClientServer(OptionsModel.LOCAL);
					optionsView.setRolePanelEnabled(false);
					optionsView.setRemotePanelEnabled(false);
					optionsView.setTabEnabled(OptionsView.ltsString, true);
					optionsView.setTabEnabled(OptionsView.bisimulationString, true);
					checkProperties();
				} else if(target == optionsView.twoPlayerRemoteRadioButton) {
					// This branch leaves the client/server value as it was; the client and server
					// buttons set it.
					optionsModel.setPlayers(OptionsModel.TWO_PLAYER_REMOTE);
					optionsView.setRemotePanelEnabled(true);
					checkProperties();
				} else if(target == optionsView.strongRadioButton) {
					optionsModel.setBisimulationType(OptionsModel.BISIMULATION_STRONG);
					checkProperties();
				} else if(target == optionsView.weakRadioButton) {
					optionsModel.setBisimulationType(OptionsModel.BISIMULATION_WEAK);
					checkProperties();
				} else if(target == optionsView.attackerRadioButton) {
					optionsModel.setRole(OptionsModel.ATTACKER);
					optionsView.setTabEnabled(OptionsView.ltsString, true);
					optionsView.setTabEnabled(OptionsView.bisimulationString, true);
					checkProperties();
				} else if(target == optionsView.defenderRadioButton) {
					optionsModel.setRole(OptionsModel.DEFENDER);
					optionsView.setTabEnabled(OptionsView.ltsString, true);
					optionsView.setTabEnabled(OptionsView.bisimulationString, true);
					checkProperties();
				} else if(target == optionsView.serverRadioButton) {
					optionsModel.setClientServer(OptionsModel.SERVER);
					optionsView.setHostPanelEnabled(false);
					optionsView.setRolePanelEnabled(true);
					optionsView.setTabEnabled(OptionsView.ltsString, true);
					optionsView.setTabEnabled(OptionsView.bisimulationString, true);
					checkProperties();
				} else if(target == optionsView.clientRadioButton) {
					optionsModel.setClientServer(OptionsModel.CLIENT);
					optionsView.setRolePanelEnabled(false);
					// Choosing client disables both tabs and the role panel. The server, attacker,
					// defender and two-player local choices enable the tabs again.
					optionsView.setTabEnabled(OptionsView.ltsString, false);
					optionsView.setTabEnabled(OptionsView.bisimulationString, false);
					optionsView.setHostPanelEnabled(true);
					checkProperties();
				}
			} else if(source instanceof JButton) {
				JButton target = (JButton) source;
				if(target == optionsView.applyButton) {
					// The host is also taken when Enter is pressed in the host field, so keep both
					// paths in step.
					optionsModel.setHost(optionsView.hostTextField.getText());
					checkProperties();
				} else if(target == optionsView.leftLTSBrowseButton) {
					File file = optionsView.chooseLTS();
					// A null file leaves the model, view and start button unchanged.
					if (file != null) {
						String absPath = file.getAbsolutePath();
						optionsModel.setLeftLTSFile(file.getName());
						optionsModel.setLeftLTSPath(absPath);
						optionsView.setLeftLTSPath(absPath);
						checkProperties();
					}
				} else if(target == optionsView.rightLTSBrowseButton) {
					File file = optionsView.chooseLTS();
					if (file != null) {
						String absPath = file.getAbsolutePath();
						optionsModel.setRightLTSFile(file.getName());
						optionsModel.setRightLTSPath(absPath);
						optionsView.setRightLTSPath(absPath);
						checkProperties();
					}
				} else if (target == optionsView.startButton) {
					// The role is checked before the game starts, so startGame reads the model
					// after checkRole has run.
					optionsModel.checkRole();
					controller.startGame();
				} else if (target == optionsView.exitButton){
					// Ends the whole JVM with status 0.
					System.exit(0);
				}
			} else if (source instanceof JTextField) {
				JTextField target = (JTextField) source;
				if(target == optionsView.hostTextField) {
					optionsModel.setHost(optionsView.hostTextField.getText());
					checkProperties();
				}
			}
		}

	}

}
