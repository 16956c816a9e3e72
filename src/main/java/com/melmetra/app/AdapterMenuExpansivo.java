/*
 * Turns a list of header strings, plus a map from each header to its child strings, into rows for
 * an expandable menu. Group rows are inflated once per recycled row. Their views are cached in a
 * ViewHolder, and each call then reconfigures the section label and divider by comparing the
 * header text with menu string resources. Children are found by using the header text of a group
 * as the map key, so each header must have an entry in the map.
 */
package com.melmetra.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import model.GlobalFunctions;

public class AdapterMenuExpansivo extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader;
	/**
	 * Keyed by header text, not by position. If a header has no entry, get returns null, and the
	 * chained call in getChild or getChildrenCount throws NullPointerException.
	 */
	private HashMap<String, List<String>> _listDataChild;

	public AdapterMenuExpansivo(Context context, List<String> listDataHeader,
		HashMap<String, List<String>> listChildData) {
		this._context = context;
			this._listDataHeader = listDataHeader;
			this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Position goes to header, then header to list, then list to item. For example, group 1
		// with header "A" reads the list stored under "A" and returns its element at
		// childPosititon.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions. Because hasStableIds returns false, the list does not expect
		// them to stay the same when the data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		// Inflates only when there is no recycled row. Every child row uses the same layout, so a
		// reused view always has textViewChild.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_menu_esquerda_filho, null);
		}

		TextView txtListChild = (TextView) convertView.findViewById(R.id.textViewChild);

		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final String headerTitle = (String) getGroup(groupPosition);
		ViewHolder holder;
		// The holder is stored with setTag, so the three findViewById lookups run once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_menu_esquerda_pai, null);
			holder = new ViewHolder();

			holder.txtHeaderGroup = (TextView) convertView.findViewById(R.id.txtHeaderMenuEsquerda);
			holder.viewDivisorTabelaEsquerda = convertView.findViewById(R.id.viewDivisorTabelaEsquerda);
			holder.lblListHeader = (TextView) convertView.findViewById(R.id.textViewGroupName);
			convertView.setTag(holder);

		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Recycled rows keep the label and divider state from the header they last showed. For
		// that reason each branch sets visibility, height and divider together. A header that
		// matches no branch keeps whatever state the row already had.
		if (headerTitle.equals(_context.getString(R.string.Home_Menu))) {
			holder.txtHeaderGroup.setVisibility(View.INVISIBLE);
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    // Height 0 collapses the label. INVISIBLE alone would still leave its space in the
		    // layout.
		    params.height = 0;
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.INVISIBLE);
		}
		else if (headerTitle.equals(_context.getString(R.string.Tanques_Menu))) {
			holder.txtHeaderGroup.setVisibility(View.VISIBLE);
			// Above the Tanques header, the label is shown with the funcionalidades_menu caption
			// and the divider.
			holder.txtHeaderGroup.setText(_context.getString(R.string.funcionalidades_menu));
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    // The height comes from GlobalFunctions.convertDpToPixel(30, _context), truncated to
		    // int by the cast.
		    params.height = (int) GlobalFunctions.convertDpToPixel(30, _context);
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.VISIBLE);
		}
		else if (headerTitle.equals(_context.getString(R.string.Descargas_Menu))) {
			holder.txtHeaderGroup.setVisibility(View.INVISIBLE);
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    params.height = 0;
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.INVISIBLE);
		}
		else if (headerTitle.equals(_context.getString(R.string.Vendas_Menu))) {
			holder.txtHeaderGroup.setVisibility(View.INVISIBLE);
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    params.height = 0;
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.INVISIBLE);
		}
		else if (headerTitle.equals(_context.getString(R.string.Sensores_Menu))) {
			holder.txtHeaderGroup.setVisibility(View.INVISIBLE);
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    params.height = 0;
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.INVISIBLE);
		}
		else if (headerTitle.equals(_context.getString(R.string.Config_Menu))) {
			// The label is cleared but kept visible at the 30 height, so the Config header gets a
			// blank band and a divider instead of a caption.
			holder.txtHeaderGroup.setText("");
			holder.txtHeaderGroup.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    params.height = (int) GlobalFunctions.convertDpToPixel(30, _context);
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.VISIBLE);
		}
		else if (headerTitle.equals(_context.getString(R.string.Logout_Menu))) {
			holder.txtHeaderGroup.setVisibility(View.INVISIBLE);
			android.view.ViewGroup.LayoutParams params = holder.txtHeaderGroup.getLayoutParams();
		    params.height = 0;
		    holder.txtHeaderGroup.setLayoutParams(params);
		    holder.viewDivisorTabelaEsquerda.setVisibility(View.INVISIBLE);
		}
		
		// The group name is set for every header, whether or not a branch matched.
		holder.lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	
		return true;
	}
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
	        return true;
	}
	
	/**
	 * Holds the three views of a group row so that a recycled row can be bound without searching
	 * again.
	 */
	static class ViewHolder {
		TextView lblListHeader;
		TextView txtHeaderGroup;
		View viewDivisorTabelaEsquerda;
	}
}
