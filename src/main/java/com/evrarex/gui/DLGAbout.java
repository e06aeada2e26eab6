package com.evrarex.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DLGAbout extends JDialog {
    JLabel imageLabel = new JLabel();
    JLabel lblAppName = new JLabel();
    JLabel lblVersionInfo = new JLabel();
    JLabel lblCopyright = new JLabel();
    JButton button1 = new JButton();

  public void setAppName(String appName) {
     lblAppName.setText(appName);
  }
  public void setVesionInfo(String verInfo){
      lblVersionInfo.setText(verInfo);
  }
  public void setCopyright(String copyrightInfo){
      lblCopyright.setText(copyrightInfo);
  }
  public void setIcon(Icon icon){
      imageLabel.setIcon(icon);
  }



  public DLGAbout(JFrame frame, String title, String appName, String verInfo, String copyright,
                       Icon icon, boolean modal) {
     this(frame, title, modal);
     setAppName(appName);
     setVesionInfo(verInfo);
     setCopyright(copyright);
     setIcon(icon);

  }

  public DLGAbout(JFrame frame, String title, boolean modal) {
    super(frame, title, modal);
    // The only place the layout is built; the other constructors reach it through this(...).
    jbInit(frame);
  }

  public DLGAbout(JFrame frame,String title){
    this(frame,title,false);
  }

  public DLGAbout(JFrame frame) {
    this(frame,"",false);
  }

  private void jbInit(Frame frame)  {
    imageLabel.setBorder(BorderFactory.createLoweredBevelBorder());

    button1.setText("Ok");
    button1.setActionCommand("");
    // The adapters only forward the event to the package-level handlers below, which dispose the
    // dialog.
    button1.addActionListener(new DLGAbout_button1_actionAdapter(this));
    this.addWindowListener(new DLGAbout_this_windowAdapter(this, this));
    this.getContentPane().setLayout(new BorderLayout());

    //Ok button panel
    JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
    lowerPanel.add(button1);
    this.getContentPane().add(lowerPanel, BorderLayout.SOUTH);

    //Name,vendor,icon panel
    JPanel upperPanel = new JPanel();
    upperPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    GridBagLayout gridBagLayout = new GridBagLayout();
    upperPanel.setLayout(gridBagLayout);

    // The starting cell is column 1, row 0, anchored WEST with no fill, with 10-pixel top, left
    // and right insets and no bottom inset.
    GridBagConstraints constr = new GridBagConstraints
        (1,0,1,1,1.0,1.0,GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(10,10,0,10),0,0);

    upperPanel.add(lblAppName,constr);
    // The three labels stack in column 1 at rows 0, 1 and 2, and only the last one gets a 10-pixel
    // bottom inset.
    constr.gridy++;
    upperPanel.add(lblVersionInfo,constr);
    constr.gridy++;constr.insets.bottom=10;
    upperPanel.add(lblCopyright,constr);
    // The same constraints object is reused for the icon in column 0, spanning all three label
    // rows; GridBagLayout copies the constraints on each add, so the earlier labels keep theirs.
    constr.gridx=0; constr.gridy=0; constr.gridheight=3;

    upperPanel.add(imageLabel, constr);
    this.getContentPane().add(upperPanel, BorderLayout.CENTER);
  }

  public void setVisible(boolean b) {
      // The dialog is packed first so that getWidth and getHeight give its real size; this also
      // runs when b is false.
      pack();
      Point point = getCenterPoint(this.getWidth(),this.getHeight());
      super.setLocation(point);
      super.setVisible(b);
  };

  //Return point for centering dialog on the screen
  public Point getCenterPoint(int width, int height) {
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // For example, a 1920x1080 screen and a 400x200 dialog give the point (960, 540) minus (200,
    // 100), which is (760, 440).
    Point point = new Point(dim.width/2, dim.height/2);
    point.x -= width/2; point.y -= height/2;
    return point;
  }

  void button1_actionPerformed(ActionEvent e) {
    dispose();
  }

  void this_windowClosing(WindowEvent e) {
    dispose();
  }

  public static void main(String[] args){
      Icon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage
                                (DLGAbout.class.
                                getResource("images/Scanner.gif")));
      DLGAbout ab = new DLGAbout(null,"Help about","Mail Client","Version 1.0",
                      "Copyright Demo Ltd",icon,true);
      ab.setVisible(true);
  }

/**
 * jbInit passes the dialog as both owner and adaptee, and only adaptee is used, to handle window
 * closing.
 */
static class DLGAbout_this_windowAdapter extends WindowAdapter {
  DLGAbout adaptee;
  private final DLGAbout owner;
  DLGAbout_this_windowAdapter(DLGAbout owner, DLGAbout adaptee) {
    this.owner = owner;
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}

/**
 * An inner, non-static class, so it needs an enclosing DLGAbout; jbInit creates it from inside the
 * dialog.
 */
class DLGAbout_button1_actionAdapter implements ActionListener {
  DLGAbout adaptee;

  DLGAbout_button1_actionAdapter(DLGAbout adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}

}
