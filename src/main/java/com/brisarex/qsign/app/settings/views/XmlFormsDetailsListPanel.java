/*
 * Shows a form list above a vertical split, a text area below it with a hash report of the
 * selected form's certificate bytes, and a footer with an OK button. The constructor embeds the
 * view of a new XmlFormsListController. setController then registers this view's controller as the
 * selection listener of that list's controller. modelChanged refreshes the report from the
 * SelectedFormHolder it receives.
 */
package com.brisarex.qsign.app.settings.views;

import app.settingsui.XmlFormsListController;

import app.settings.controllers.XmlFormsDetailsController;

import app.settings.controllers.XsdXsltFileController;

import app.settings.forms.SelectedFormHolder;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.OkButton;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

public class XmlFormsDetailsListPanel extends JPanelView<SelectedFormHolder,XmlFormsDetailsController> 
{

	private JScrollPane jScrollPane2;
	private JPanel jPanel2;
	private JPanel tablePanel;
	private JSplitPane jSplitPane2;
	private JButton okButton;
	private JTextArea hashCodeTextArea;
	private XmlFormsListController formsComponent;

	/**
	 * This relies on formsComponent, which the constructor creates, and on its controller being an
	 * XsdXsltFileController. Any other controller type fails the cast with ClassCastException.
	 */
	@Override
	public void setController(XmlFormsDetailsController controller) 
	{
		super.setController(controller);
		((XsdXsltFileController) formsComponent.getController()).setSelectionListener(controller);
		
	}

	@Override
	public void modelChanged(SelectedFormHolder formsList) 
	{
		// A null holder and a holder with no selection both clear the area, so a previous report
		// is not left showing.
		if ((formsList != null) && (formsList.getSelected() != null)) 
		{
			hashCodeTextArea.setText(AppSwingUtils.hashReport(formsList.getSelected().getCertificateBytes()));
		}
		else
		{
			hashCodeTextArea.setText("");	
		}
	}

    public XmlFormsDetailsListPanel()
    {
    	super();
    	
    	initComponents();
    	customInitComponents();
    	initResourceBundles();
    }
    
    /**
     * Embeds the list view in the top pane. It then sets the caret to NEVER_UPDATE, so replacing
     * the text in modelChanged neither moves the caret nor scrolls the report.
     */
    private void customInitComponents() 
    {
    	formsComponent = new XmlFormsListController();
    	tablePanel.add(formsComponent.getView(), BorderLayout.CENTER);

    	((DefaultCaret)hashCodeTextArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    }
    
    private void initResourceBundles() 
    {

    }

    /**
     * Exposed so callers can read or adjust the divider between the list and the report.
     */
    public JSplitPane getSplitPane()
    {
    	return jSplitPane2;
    }
    
    private void initComponents() 
    {
        jSplitPane2 = new JSplitPane();
        tablePanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        hashCodeTextArea = new JTextArea();
        jPanel2 = new JPanel();
        okButton = new OkButton();

        setFont(AppSwingUtils.DEFAULT_FONT.get());
        setMaximumSize(new Dimension(484, 547));
        setMinimumSize(new Dimension(484, 547));
        setPreferredSize(new Dimension(500, 640));
        setLayout(new BorderLayout());

        jSplitPane2.setBorder(null);
        // The divider starts 320 pixels from the top, giving the list half of the 640-pixel
        // preferred height.
        jSplitPane2.setDividerLocation(320);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane2.setMaximumSize(null);
        jSplitPane2.setMinimumSize(null);
		jSplitPane2.setPreferredSize(null);

        tablePanel.setFont(AppSwingUtils.DEFAULT_FONT.get());
        tablePanel.setLayout(new BorderLayout());
        jSplitPane2.setTopComponent(tablePanel);

        jScrollPane2.setMinimumSize(new Dimension(112, 43));
        jScrollPane2.setPreferredSize(new Dimension(242, 120));

        hashCodeTextArea.setColumns(20);
        hashCodeTextArea.setLineWrap(true);
        hashCodeTextArea.setRows(5);
        jScrollPane2.setViewportView(hashCodeTextArea);

        // In a vertical split the right component is the bottom one, so the scrolled report sits
        // below the list.
        jSplitPane2.setRightComponent(jScrollPane2);

        add(jSplitPane2, BorderLayout.CENTER);

        jPanel2.setFont(AppSwingUtils.DEFAULT_FONT.get());
        jPanel2.setPreferredSize(new Dimension(484, 47));
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 8, 8));

        okButton.setFont(getFont());
        okButton.setText("OK");
        okButton.setPreferredSize(new Dimension(75, 25));
        jPanel2.add(okButton);

        add(jPanel2, BorderLayout.SOUTH);
    }


}
