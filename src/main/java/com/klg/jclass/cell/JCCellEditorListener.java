package com.klg.jclass.cell;

import java.util.EventListener;

/**
 * Listens to a cell editor; registered through a {@link JCCellEditorSupport}.
 */
public interface JCCellEditorListener extends EventListener
{
}
