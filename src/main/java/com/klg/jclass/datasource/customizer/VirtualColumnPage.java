package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.JCDataConverter;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;

/**
Page for adding virtual columns.
*/
public class VirtualColumnPage extends DataModelPage
  implements ItemListener, ActionListener {

  DefaultListModel virtualModel = new DefaultListModel(); // model for the list of virtual columns
  DefaultListModel baseModel = new DefaultListModel(); // for the list of based columns
  
  JList virtualColumns; // list of virtual columns
  JList basedColumns; // list of based columns
  JTextField name; // name of virtual column
  JComboBox type; // type of virtual column
  JComboBox operation; // operation of virtual column
  JComboBox basedColumnChoices; // choices for based columns
  JButton btnAddBasedColumn;
  JButton btnDeleteBasedColumn;
  
  JButton btnAdd;
  JButton btnDelete;
  JButton btnClear;
  JButton btnSet;

  DesignTimeMetaData meta; // main container for meta data    

  TreeModel tree;
  MetaDataModel mdata; // model for columns of node chosen
  // index of current column being modified
  private int currentColumnIndex;
  private static int counter = 0;     // counter for assigning columns names
  private static final boolean TRACE = false; // debug trace info

  public VirtualColumnPage(DesignTimeMetaData meta){
    super(LocaleBundle.string("Virtual Columns"));
    this.meta = meta;
    currentColumnIndex = -1;
     
    init();
  }

  public void actionPerformed(ActionEvent e) {
    // Events raised while the page is being built, or when no node is set, are ignored.
    if (isInitializing()) return;
    if (getNodeProperties() == null) {
    	return;
    }
    if (e.getSource() instanceof JButton) {
      JButton b = (JButton) e.getSource();
        if (b.equals(btnAdd)) {
          addColumn();
          // A data event is fired after each change to the node's virtual column list, so
          // listeners see the new columns.
          getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
        } else  if (b.equals(btnDelete)) {
        deleteColumn();
        getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
      } else  if (b.equals(btnClear)) {
        deleteAllColumns();
        getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
      } else if (b.equals(btnAddBasedColumn)) {
        addBasedColumn();
      } else if (b.equals(btnDeleteBasedColumn)) {
        deleteBasedColumn();
      } else if (b.equals(btnSet)) {
        currentVirtualColumnChanged();
        getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
      }
    } else if (e.getSource() instanceof JTextField) {
    	JTextField t = (JTextField)e.getSource();
    	t.equals(name);
    }
  }

  void addBasedColumn() {
    String selColumn = (String) basedColumnChoices.getSelectedItem();

    // Null or empty choices are ignored. The edit is written to the node straight away through
    // currentVirtualColumnChanged.
    if (selColumn != null && selColumn.length() > 0) {
      baseModel.addElement(selColumn);
      // reflect change in node
      currentVirtualColumnChanged();
    }
  }

   void addColumn() {
    String defaultVirtualColumnName = (new StringBuffer("col").append(
        getNextCounter())).toString();
    
    // ask user for column name
    DescriptionDialog desc = new DescriptionDialog(new JFrame(),
      LocaleBundle.string("Column Name"));
      	
    desc.setDescription(defaultVirtualColumnName);
    desc.pack();
    desc.setVisible(true);
    String enteredName = desc.getDescription();
    // A cancelled or blank dialog falls back to the generated "colN" name.
    String columnName = (((enteredName == null)  || (enteredName.length() == 0)) ?
      defaultVirtualColumnName :
      enteredName);

    // TYPE_FLOAT and AVERAGE are the type and operation showSelectedVirtualColumn falls back to
    // when a stored value is not in the converter tables. The column starts with no based columns.
    BaseVirtualColumn virtualColumn = new BaseVirtualColumn(
      columnName, BaseColumn.TYPE_FLOAT, BaseVirtualColumn.AVERAGE, new String[0]);
    getNodeProperties().addVirtualColumn(virtualColumn);

    // update current virtual column index
    currentColumnIndex = getNodeProperties().getVirtualColumns().size()-1;
  }

  private void currentVirtualColumnChanged() {
    String newName = name.getText();
    
    // The combo boxes were filled in init from the string arrays in the same order as these value
    // arrays, so a selected index i maps to values[i]. If a combo has no selection, the index is
    // -1 and this lookup throws.
    int virtualOp = JCDataConverter.virtualColumnOperationValues[operation.getSelectedIndex()];
    int virtualType = JCDataConverter.javaDataTypeValues[type.getSelectedIndex()];
    String[] allBasedColumns = new String[baseModel.getSize()];
    baseModel.copyInto(allBasedColumns);
    String originalName =
      (String)virtualColumns.getSelectedValue();
    // the virtual column that was clicked on originally
    BaseVirtualColumn clonedVirtualColumn = new
      BaseVirtualColumn(newName, virtualType, virtualOp, allBasedColumns);
    BaseVirtualColumn originalColumnToMatch = getNodeProperties().getVirtualColumn(originalName);
    // The vector is copied before the node is emptied, so the loop below reads the old columns
    // even though removeAllVirtualColumns clears the node.
    Vector originalColumns =
      (Vector)getNodeProperties().getVirtualColumns().clone();
    // Clearing and re-adding keeps every column in its old position, so only the edited column
    // changes and the list order stays stable.
    getNodeProperties().removeAllVirtualColumns();
    for (Enumeration e = originalColumns.elements(); e.hasMoreElements(); ) {
      BaseVirtualColumn vc = (BaseVirtualColumn)e.nextElement();
      // add it, but make the cloned vc if it equals the original one
      // clicked on by user
      getNodeProperties().addVirtualColumn(vc.equals(originalColumnToMatch) ?
        clonedVirtualColumn :
        vc);
    }
    // The list shows the new name, so the next change finds the column under it.
    if (originalColumnToMatch != null)
      virtualModel.set(virtualColumns.getSelectedIndex(), newName);
  }

   void deleteAllColumns() {
    getNodeProperties().removeAllVirtualColumns();
  }

    void deleteBasedColumn() {
    String selColumn = (String) basedColumns.getSelectedValue();

    if (selColumn != null && selColumn.length() > 0) {
      // removeElement removes only the first matching entry.
      baseModel.removeElement(selColumn);
      // reflect change in node
      currentVirtualColumnChanged();
    }
  }
  
   void deleteColumn() {
    String selColumn = (String) virtualColumns.getSelectedValue();
    if (selColumn == null) return; // nothing selected

    BaseVirtualColumn virtualColumn = getNodeProperties().getVirtualColumn(selColumn);
    getNodeProperties().removeVirtualColumn(virtualColumn);

    // update current virtual column index
    currentColumnIndex = getNodeProperties().getVirtualColumns().size()-1;
  }

  /**
    Parse for headers of form "colnnnn" and set counter appropriately
  */
  int getNextCounter() {
    // The counter is static, so it is shared by every page and never goes down. Each call raises
    // it to the highest "colN" suffix among the current node's columns.
    for (Enumeration e = getNodeProperties().getVirtualColumns().elements(); e.hasMoreElements(); ) {
      BaseColumn col = (BaseVirtualColumn) e.nextElement();
  
      // check if label is of form "colnnnn" for some number nnnn
      if (col.getColumnName().startsWith("col")) {
        // see if rest of string is an integer
        String nStr = col.getColumnName().substring(
          (new String("col")).length());

          int n = 0;
          try {
            // Suffixes that do not parse as an int, such as "colA" or a number too large for an
            // int, count as 0. Negative suffixes cannot lower the counter because of the max
            // below.
            n = (new Integer(nStr)).intValue();
          } catch (Exception e2) {
            n = 0;
         }
         counter = Math.max(counter, n);
      }
    }

    // Returns one past the highest value seen. For example, with columns col3, col7 and total and
    // a counter of 2, the counter becomes 7 and 8 is returned.
    return  ++counter;
  }

    public void init() {
    this.setLayout(new BorderLayout());
    virtualColumns = new JList(virtualModel);

    JLabel nameLabel = new JLabel(LocaleBundle.string("Column Name"));
    JLabel typeLabel = new JLabel(LocaleBundle.string("Column Type"));
    JLabel operationLabel = new JLabel(LocaleBundle.string("Operation"));
    name = new JTextField("", 30);
    type = new JComboBox();
    operation = new JComboBox();
    btnAdd = new JButton(LocaleBundle.string("Add"));
    btnDelete = new JButton(LocaleBundle.string("Delete"));
    btnClear = new JButton(LocaleBundle.string("Clear"));
    btnSet = new JButton(LocaleBundle.string("Set/Modify"));

    JPanel panelColumns = new JPanel();
    JPanel panelButtons = new JPanel();
    basedColumns = new JList(baseModel);
    basedColumnChoices = new JComboBox();
    btnAddBasedColumn = new JButton(LocaleBundle.string("Add"));
    btnDeleteBasedColumn = new JButton(LocaleBundle.string("Delete"));
    JPanel panelBasedButtons = new JPanel();
    JPanel northPanel = new JPanel();
    JPanel middlePanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    
    panelColumns.setLayout(new BorderLayout());
    panelButtons.setLayout(new GridBagLayout());
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonConstraints.anchor = GridBagConstraints.WEST;
    buttonConstraints.insets = new Insets(5, 0, 5, 5);
    panelButtons.add(btnAdd, buttonConstraints);
    panelButtons.add(btnDelete, buttonConstraints);
    buttonConstraints.weightx = 5.0;
    panelButtons.add(btnClear, buttonConstraints);
    panelColumns.add(
      new JScrollPane(virtualColumns),
       BorderLayout.CENTER);
    
    JPanel panelBasedColumns = new JPanel();
    panelBasedColumns.setBorder(new TitledBorder(LocaleBundle.string("Based Columns")));
    panelBasedColumns.setLayout(new BorderLayout());
    panelBasedButtons.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(0, 5, 5, 5);
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridy = 1;
    panelBasedButtons.add(btnAddBasedColumn, gbc);
    gbc.gridy = 2;
    gbc.weighty = 5.0;
    panelBasedButtons.add(btnDeleteBasedColumn, gbc);

    JPanel panelBasedColumnsList = new JPanel();
    panelBasedColumnsList.setLayout(new BorderLayout());
    panelBasedColumnsList.add(new JScrollPane(basedColumns),
      BorderLayout.CENTER);
    panelBasedColumnsList.add(
      basedColumnChoices, BorderLayout.SOUTH);
    panelBasedColumns.add(panelBasedColumnsList, BorderLayout.CENTER);
    panelBasedColumns.add(panelBasedButtons, BorderLayout.EAST);

    // load up operations and types into
    // drop down lists
    for (int i = 0; i < JCDataConverter.virtualColumnOperationStrings.length; i++) {
      operation.addItem(JCDataConverter.virtualColumnOperationStrings[i]);
    }
    for (int i = 0; i < JCDataConverter.javaDataTypeStrings.length; i++) {
      type.addItem(JCDataConverter.javaDataTypeStrings[i]);
    }

    // setup north panel
    JCAlignLayout flayout = new JCAlignLayout();
    northPanel.setLayout(flayout);
    northPanel.add(nameLabel);
    northPanel.add(name);
    flayout.setResizeWidth(name, true);
    northPanel.add(typeLabel);
    northPanel.add(type);
    flayout.setResizeWidth(type, true);
    northPanel.add(operationLabel);
    northPanel.add(operation);
    flayout.setResizeWidth(operation, true);
    
    // setup bottom panel
    bottomPanel.setLayout(new GridBagLayout());
    GridBagConstraints bottomConstraints = new GridBagConstraints();
    bottomConstraints.insets = new Insets(5, 5, 5, 5);
    bottomConstraints.anchor = GridBagConstraints.WEST;
    bottomConstraints.weightx = 5.0;
    bottomPanel.add(btnSet, bottomConstraints);

    // setup middle panel
    middlePanel.setLayout(new BorderLayout());
    middlePanel.add(northPanel, BorderLayout.NORTH);
    middlePanel.add(panelBasedColumns, BorderLayout.CENTER);
    middlePanel.add(bottomPanel, BorderLayout.SOUTH);
    
    // set up main panel
    add(middlePanel, BorderLayout.CENTER);
    add(panelColumns, BorderLayout.WEST);
    add(panelButtons, BorderLayout.SOUTH);

    btnAdd.addActionListener(this);
    btnDelete.addActionListener(this);
    btnClear.addActionListener(this);
    name.addActionListener(this);
    type.addItemListener(this);
    operation.addItemListener(this);
    basedColumnChoices.addItemListener(this);
    btnAddBasedColumn.addActionListener(this); 
    btnDeleteBasedColumn.addActionListener(this); 
    btnSet.addActionListener(this); 

    // set up listener for when user selects a column from the virtual
    // column choices
    virtualColumns.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // cut down on double-event messages
          if (isInitializing()) return;
          // Only the final selection is handled. Intermediate adjusting events would reload the
          // editor repeatedly.
          if (e.getValueIsAdjusting()) return;
          
          showSelectedVirtualColumn();          
          updateAccess();
        }
    });

    // user changes selection of based column choices
    basedColumns.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (isInitializing()) return;
          
          updateAccess();
        }
    });
}

    public void itemStateChanged(ItemEvent e) {
    if (isInitializing()) return;
    if (getNodeProperties() == null) {
    	return;
    }
  }


  private void loadBasedColumnChoices() {
    if (basedColumnChoices.getItemCount() > 0) {
      basedColumnChoices.removeAllItems();
    }

    if (mdata != null) {
      String selectedName = (String)virtualColumns.getSelectedValue();
      int ncols = 0;
       try {
          ncols = mdata.getColumnCount();
       } catch (Exception e) { e.printStackTrace();}
        for (int i = 0; i < ncols; i++) {
          try {
            // The selected virtual column is left out of its own choices. When nothing is
            // selected, no choices are loaded at all.
            if ((selectedName != null) &&
              (mdata.getColumnIdentifier(i).equals(selectedName) == false)) {
                basedColumnChoices.addItem(mdata.getColumnIdentifier(i));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
    }
  }

  private void loadVirtualColumns() {
    virtualModel.removeAllElements();
    for (Enumeration e = getNodeProperties().getVirtualColumns().elements(); e.hasMoreElements(); ) {
      BaseVirtualColumn node = (BaseVirtualColumn) e.nextElement();
      virtualModel.addElement(node.getColumnName());
    }

    // set up the current selected index for the virtual columns
    if (virtualModel.getSize() > 0)
      virtualColumns.setSelectedIndex(Math.max(0, currentColumnIndex));
  }

  public void setNodeProperties(NodeProperties nodeProperties) {
    // The list is refilled before the selected column is shown, so showSelectedVirtualColumn reads
    // the new list.
    loadVirtualColumns();

    // sync meta data

     tree = null;
     // The metadata is reset first, so it stays null when there is no metadata tree. The
     // based-column choices then load empty.
     mdata = null;
     tree = meta.getMetaDataTree(); 
     if (tree != null) {
      mdata = meta.getMetaData(nodeProperties, meta.getModelTreeRoot(),
         (DataSourceTreeNode) tree.getRoot());
     }

     loadBasedColumnChoices();
     updateAccess();
     showSelectedVirtualColumn();
  }

/**
sync information to display currently selected virtual column in virtual column list
*/
  private void showSelectedVirtualColumn() {
     name.setText("");
     baseModel.removeAllElements();

    String virtualColumnName = (String)virtualColumns.getSelectedValue();
    int nbrVirtualColumns = virtualModel.getSize();
      
    // remember the currently selected virtual column index
    currentColumnIndex = virtualColumns.getSelectedIndex();
    
      
    if (virtualColumnName == null) return;
    BaseVirtualColumn vcol = getNodeProperties().getVirtualColumn(virtualColumnName);
    if (vcol == null) return;

    name.setText(vcol.getColumnName());
      
      // fill in data type
      JCTypeConverter converter = new JCTypeConverter();
      int columnType = -1;
      int defaultColumnType = -1;
      // The loop stops at the first matching type. The default index is only used when nothing
      // matches, and then the whole array has been scanned. If TYPE_FLOAT is not in the array
      // either, the index is -1 and the selection is cleared.
      for (int t = 0; t < JCDataConverter.javaDataTypeValues.length; t++) {
        if (JCDataConverter.javaDataTypeValues[t] == BaseColumn.TYPE_FLOAT)
          defaultColumnType = t;
        if (vcol.getColumnType() == JCDataConverter.javaDataTypeValues[t]) {
          columnType = t;
          break;
        }
      }
      type.setSelectedIndex(
        (columnType == -1) ? defaultColumnType :  columnType);

      // fill in operation
      int operationType = -1;
      int defaultOperationType = -1;
      // Same lookup as for the type, with AVERAGE as the fallback operation.
      for (int o = 0; o < JCDataConverter.virtualColumnOperationValues.length; o++) {
        if (JCDataConverter.virtualColumnOperationValues[o] == BaseVirtualColumn.AVERAGE)
          defaultOperationType = o;
        
        if (vcol.getOperation() == JCDataConverter.virtualColumnOperationValues[o]) {
          operationType = o;
          break;
        }
      }
      operation.setSelectedIndex(
        (operationType == -1) ? defaultOperationType :  operationType);
      
      // fill in based columns
     baseModel.removeAllElements();
     for (int b = 0; b < vcol.getColumns().length; b++ )
       baseModel.addElement(vcol.getColumns()[b]);
     
     // The choices are reloaded because they exclude the newly selected column.
     loadBasedColumnChoices();

  }



  /**
   * <p>Description: enables/disables features based on items selected</p>
   */
  private void updateAccess() {

    String virtualColumnName = (String)virtualColumns.getSelectedValue();
    String basedColumnName = (String)basedColumns.getSelectedValue();
    int nbrVirtualColumns = virtualModel.getSize();
    // All editing controls depend only on whether a virtual column is selected.
    name.setEnabled(virtualColumnName != null);
    type.setEnabled(virtualColumnName != null);
    operation.setEnabled(virtualColumnName != null);
    basedColumns.setEnabled(virtualColumnName != null);
    basedColumnChoices.setEnabled(virtualColumnName != null);
    btnAddBasedColumn.setEnabled(virtualColumnName != null);
    btnDeleteBasedColumn.setEnabled((virtualColumnName != null) &&
    (basedColumnName != null));
    
    // Delete and Clear depend only on the list being non-empty. deleteColumn returns early when
    // nothing is selected.
    btnDelete.setEnabled(nbrVirtualColumns > 0);
    btnClear.setEnabled(nbrVirtualColumns > 0);
    
  }

}
