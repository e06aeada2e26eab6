/*
 * Displays a vector path in a scrollable, zoomable panel, with a top row holding a coordinate
 * toggle and zoom, fit and reset buttons. setSignature shifts the path so its bounding box starts
 * at the origin and stores it. It then sizes the drawing panel through resizeView and enables or
 * disables all five actions by whether a path is present. The zoom actions change or replace the
 * shared transform and then call resizeView, which sets the inner panel's preferred size from the
 * transformed bounds so the scroll bars follow the zoom. The inner panel paints the path through
 * that same transform, offset by fixed insets, and can label segment endpoints.
 */
package com.evrarex.fpe.gui;

import com.evrarex.gui.DButton;
import com.evrarex.gui.DCheckBox;
import com.evrarex.gui.GuiUtils;
import com.evrarex.gui.ToggleAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class PNLSignatureView extends JPanel {

    /**
     * The actions are built while this view's fields are initialised, and each keeps this view as
     * its owner; they read and write its package-private transform, signature and showCoordinates
     * fields directly.
     */
    ACTZoomIn actZoomIn = new ACTZoomIn(this);
    ACTZoomOut actZoomOut = new ACTZoomOut(this);
    ACTZoomNormal actZoomNormal = new ACTZoomNormal(this);
    ACTFitIn actFitIn = new ACTFitIn(this);
    ACTSwitchCoordinates actSwitchCoordinates = new ACTSwitchCoordinates(this);

    /**
     * Margin in pixels around the drawn path; paint translates by it once, and resizeView adds it
     * twice per axis so the far edge gets the same margin.
     */
    final static int INSET_X = 10;
    final static int INSET_Y = 10;

    /**
     * Path as normalised by setSignature, so its bounding box starts at (0,0); when null, paint
     * draws nothing and every action is disabled.
     */
    GeneralPath signature;
    boolean showCoordinates = false;

    /**
     * View transform shared by the actions, paint and resizeView; Zoom In and Zoom Out scale it in
     * place, so factors compound (two Zoom In clicks give 1.3 * 1.3 = 1.69), while Normal and Fit
     * In replace it.
     */
    AffineTransform transform = new AffineTransform();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlSignature = new PNLSignature(this);
    private JScrollPane scpSignature = new JScrollPane();
    private JPanel pnlZoom = new JPanel();
    private FlowLayout flowLayout2 = new FlowLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel pnlZoomButtons = new JPanel();
    static Icon icoZoomIn = GuiUtils.getImageIcon(PNLSignatureView.class, "resources/zoom_in.gif");
    static Icon icoZoomOut = GuiUtils.getImageIcon(PNLSignatureView.class, "resources/zoom_out.gif");
    private DCheckBox chbShowCoords = new DCheckBox();
    private DButton btnZoomIn = new DButton();
    private DButton btnFitIn = new DButton();
    private DButton btnZoomOut = new DButton();
    private DButton btnNormal = new DButton();


    static class ACTZoomIn extends AbstractAction {

        private final PNLSignatureView owner;

        ACTZoomIn(final PNLSignatureView ownerP) {
            super("Zoom In", icoZoomIn);
            this.owner = ownerP;
        }

        @Override
        public void actionPerformed(final ActionEvent evtP) {
            // scale concatenates onto the current transform, so each click multiplies the present
            // zoom by 1.3; resizeView then updates the panel size so the scroll range follows.
            this.owner.transform.scale(1.3, 1.3);
            this.owner.resizeView();
        }

    }


    static class ACTZoomOut extends AbstractAction {

        private final PNLSignatureView owner;

        ACTZoomOut(final PNLSignatureView ownerP) {
            super("Zoom Out", icoZoomOut);
            this.owner = ownerP;
        }

        @Override
        public void actionPerformed(final ActionEvent evtP) {
            // 10/13 is the inverse of 1.3, so one Zoom Out undoes one Zoom In, up to
            // floating-point rounding.
            this.owner.transform.scale(10d / 13, 10d / 13);
            this.owner.resizeView();
        }

    }


    static class ACTZoomNormal extends AbstractAction {

        private final PNLSignatureView owner;

        ACTZoomNormal(final PNLSignatureView ownerP) {
            super("Normal");
            this.owner = ownerP;
        }

        @Override
        public void actionPerformed(final ActionEvent evtP) {
            // The identity transform draws the path at the size of its own coordinates.
            this.owner.transform = new AffineTransform();
            this.owner.resizeView();
        }

    }


    static class ACTFitIn extends AbstractAction {

        private final PNLSignatureView owner;

        ACTFitIn(final PNLSignatureView ownerP) {
            super("Fit In");
            this.owner = ownerP;
        }

        @Override
        public void actionPerformed(final ActionEvent evtP) {

            // The stored path starts at the origin, so only the width and height of its bounds
            // matter here.
            final Rectangle bounds = this.owner.signature.getBounds();
            final Dimension size = bounds.getSize();
            final Dimension viewSize = this.owner.scpSignature.getViewport().getSize();
            // Scale per axis that fits the path into the viewport less the insets on both sides;
            // the smaller one is taken so the whole path fits with its aspect ratio kept. Example:
            // a 400x300 viewport and a 200x50 path give deltaX (400-20)/200 = 1.9 and deltaY
            // (300-20)/50 = 5.6, so 1.9 is used.
            final double deltaX = (viewSize.getWidth() - 2 * INSET_X) / size.getWidth();
            final double deltaY = (viewSize.getHeight() - 2 * INSET_Y) / size.getHeight();
            final double delta = Math.min(deltaX, deltaY);
            // The transform is replaced, not concatenated, so the result does not depend on the
            // zoom in effect before.
            this.owner.transform = AffineTransform.getScaleInstance(delta, delta);
            this.owner.resizeView();
        }

    }


    /**
     * Drawing surface shown in the scroll pane; resizeView sets its preferred size, and it lets
     * the viewport stretch it when the viewport is larger, so the white background fills the
     * visible area.
     */
    static class PNLSignature extends JPanel implements Scrollable {

        private final PNLSignatureView owner;

        PNLSignature(final PNLSignatureView ownerP) {
            this.owner = ownerP;
        }

        @Override
        public void paint(final Graphics graphicsP) {

            // Background is painted first, so the path is drawn on top of it.
            super.paint(graphicsP);

            if (this.owner.signature == null) {
                return;
            }

            final Graphics2D graph = (Graphics2D)graphicsP;

            // translate by insets
            graph.translate(INSET_X, INSET_Y);

            // The transform is handed to the iterator, so coordinates come out already zoomed; the
            // translate above then places them inside the insets.
            final PathIterator iterator = this.owner.signature.getPathIterator(this.owner.transform);
            // Last point reached; each line segment is drawn from here to its new point.
            int x0 = 0;
            int y0 = 0;

            while (!iterator.isDone()) {

                // Six slots is the most any segment type fills; only the first pair is read,
                // because only move and line segments are handled and other segment types draw
                // nothing.
                final double[] coords = new double[6];
                final int segType = iterator.currentSegment(coords);
                // Truncated to int, so the coordinate labels show whole pixels of the zoomed path
                // rather than the path's own units.
                final int x = (int)coords[0];
                final int y = (int)coords[1];

                switch (segType) {

                    case PathIterator.SEG_MOVETO:
                        x0 = x;
                        y0 = y;
                        break;

                    case PathIterator.SEG_LINETO:
                        graph.drawLine(x0, y0, x, y);

                        // When on, puts a 6-pixel dot centred on the start of each line and labels
                        // both ends, so a point shared by two lines is labelled twice.
                        if (this.owner.showCoordinates) {
                            graph.fillOval(x0 - 3, y0 - 3, 6, 6);
                            graph.drawString("(" + x0 + "," + y0 + ")", x0 + 4, y0 + 4);
                            graph.drawString("(" + x + "," + y + ")", x + 4, y + 4);
                        }

                        x0 = x;
                        y0 = y;
                        break;
                }

                iterator.next();

            }
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return new Dimension(100, 100);
        }

        @Override
        public int getScrollableUnitIncrement(final Rectangle visibleRectP, final int orientationP, final int directionP) {

            switch (orientationP) {
                case SwingConstants.HORIZONTAL:
                    // One unit step scrolls a tenth of the visible extent and a block step a whole
                    // visible extent; any other orientation value is rejected.
                    return visibleRectP.width / 10;
                case SwingConstants.VERTICAL:
                    return visibleRectP.height / 10;
                default:
                    throw new IllegalArgumentException("Invalid orientation: " + orientationP);
            }
        }

        @Override
        public int getScrollableBlockIncrement(final Rectangle visibleRectP, final int orientationP, final int directionP) {

            switch (orientationP) {
                case SwingConstants.HORIZONTAL:
                    return visibleRectP.width;
                case SwingConstants.VERTICAL:
                    return visibleRectP.height;
                default:
                    throw new IllegalArgumentException("Invalid orientation: " + orientationP);
            }
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {

            if (this.getParent() instanceof JViewport) {
                // True only when the viewport is wider than the preferred width, so the panel is
                // stretched to fill it; otherwise it keeps its preferred width and a horizontal
                // scroll bar can appear.
                return ((JViewport)this.getParent()).getWidth() > this.getPreferredSize().width;
            }

            return false;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {

            if (this.getParent() instanceof JViewport) {
                return ((JViewport)this.getParent()).getHeight() > this.getPreferredSize().height;
            }

            return false;
        }

    }


    /**
     * Stores the new selection in showCoordinates and repaints only the inner panel, since labels
     * do not change the panel size.
     */
    static class ACTSwitchCoordinates extends ToggleAction {

        private final PNLSignatureView owner;

        ACTSwitchCoordinates(final PNLSignatureView ownerP) {
            this.owner = ownerP;
        }

        @Override
        public boolean toggleActionPerformed(final ActionEvent evtP, final boolean selectedP) {
            this.owner.showCoordinates = selectedP;
            this.owner.pnlSignature.repaint();
            return selectedP;
        }

    }


    /**
     * Everything is disabled at the end by checkEnable, as no path is set yet; an exception during
     * setup is printed and the panel is left partly built.
     */
    public PNLSignatureView() {
        try {
            this.chbShowCoords.setAction(this.actSwitchCoordinates);
            this.jbInit();
            this.btnFitIn.setAction(this.actFitIn);
            this.btnZoomIn.setAction(this.actZoomIn);
            this.btnZoomOut.setAction(this.actZoomOut);
            this.btnNormal.setAction(this.actZoomNormal);
            this.checkEnable();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the scroll pane, with the drawing panel as its view, in the centre and a left-aligned
     * row at the top holding the checkbox and four buttons in a grid with 5-pixel gaps.
     */
    void jbInit() throws Exception {
        this.pnlSignature.setBackground(Color.white);
        this.setLayout(this.borderLayout1);
        this.pnlZoom.setLayout(this.flowLayout2);
        this.flowLayout2.setAlignment(FlowLayout.LEFT);
        this.gridLayout1.setHgap(5);
        this.pnlZoomButtons.setLayout(this.gridLayout1);
        this.scpSignature.setMaximumSize(new Dimension(300, 500));
        this.chbShowCoords.setActionCommand("coordinates");
        this.chbShowCoords.setText("&Coordinates");
        this.btnZoomIn.setText("Zoom &In");
        this.btnFitIn.setText("&Fit in");
        this.btnZoomOut.setText("Zoom &Out");
        this.btnNormal.setText("&Normal");
        this.add(this.scpSignature, java.awt.BorderLayout.CENTER);
        this.add(this.pnlZoom, java.awt.BorderLayout.NORTH);
        this.pnlZoom.add(this.pnlZoomButtons, null);
        this.pnlZoomButtons.add(this.chbShowCoords, null);
        this.pnlZoomButtons.add(this.btnZoomIn, null);
        this.pnlZoomButtons.add(this.btnZoomOut, null);
        this.pnlZoomButtons.add(this.btnFitIn, null);
        this.pnlZoomButtons.add(this.btnNormal, null);
        this.scpSignature.setViewportView(this.pnlSignature);
    }


    public void setSignature(final GeneralPath signatureP) {

        if (signatureP != null) {
            // Translating by minus the bounds' corner moves the top-left of the bounds to (0,0);
            // bounds starting at (120, 40) shift each point by (-120, -40). The stored path is a
            // transformed copy, so the caller's path is left as is.
            final Rectangle r = signatureP.getBounds();
            final AffineTransform t = AffineTransform.getTranslateInstance(-r.getX(), -r.getY());
            this.signature = (GeneralPath)signatureP.createTransformedShape(t);
            // The transform is not reset, so a new path is shown at the current zoom.
            this.resizeView();
        } else {
            // No resize is done here, so the panel keeps the preferred size of the last path while
            // paint draws nothing.
            this.signature = null;
        }

        this.checkEnable();
    }


    private void checkEnable() {
        final boolean present = this.signature != null;
        this.actFitIn.setEnabled(present);
        this.actZoomIn.setEnabled(present);
        this.actZoomOut.setEnabled(present);
        this.actZoomNormal.setEnabled(present);
        this.actSwitchCoordinates.setEnabled(present);
    }


    /**
     * Requires a non-null signature. The preferred size is the transformed bounds plus their
     * offset from the origin plus both insets; a 200x80 path at zoom 1.3 has bounds of about
     * 260x104 and gives about 280x124.
     */
    public void resizeView() {

        final Shape transformedSignature = this.signature.createTransformedShape(this.transform);
        final Rectangle rec = transformedSignature.getBounds();
        this.pnlSignature.setPreferredSize(new Dimension((int)rec.getWidth() + rec.x + 2 * INSET_X,
                                                         (int)rec.getHeight() + rec.y + 2 * INSET_Y));
        // revalidate makes the scroll pane lay out again with the new preferred size before the
        // repaint.
        this.pnlSignature.revalidate();
        this.scpSignature.repaint();
    }


    public GeneralPath getSignature() {
        return this.signature;
    }

}
