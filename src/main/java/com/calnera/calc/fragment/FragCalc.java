/*
 * Drives a standard calculator screen. Key presses arrive in touchNut and edit the expression
 * string mValues around a '|' cursor kept at index position. Each edit passes through xuly, which
 * inserts implicit multiplication signs, re-places the cursor, records undo state and groups
 * digits, and the result reaches the drawing view as mView's tag. Results come from
 * Utils2.getKetQua: synchronously on '=', or on ChildExecutor after each edit, with formatting
 * done on a further background task before the text is set on the UI thread. The last result lives
 * in mAns and replaces the ANS marker; memory M and the unfinished expression persist in
 * PreferenceApp across pause and resume, and evaluated expressions go to StandHistoryDB.
 */
package com.calnera.calc.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.calnera.calc.Constant;
import com.calnera.calc.MainActivity;
import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.Utils2;
import com.calnera.calc.Values;
import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.graphics.DrawStand;
import com.calnera.calc.graphics.MyMathStand;
import com.calnera.calc.graphics.Perspective2;
import com.calnera.calc.graphics.TouchListenerDrawMath;
import com.calnera.calc.keyboard.KeyBoardStand;
import com.calnera.calc.model.HistoryStand;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;
import com.calnera.calc.task.ChildExecutor;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.undo.ModelUndo;
import com.calnera.calc.undo.Undo;
import com.calnera.calc.view.MyText;
import com.calnera.calc.view.MyTextResult;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.concurrent.Callable;

public class FragCalc extends AdsBaseFragment implements View.OnClickListener{

	/**
	 * History screen created once in init and swapped into the main container by clickHis each
	 * time history is opened.
	 */
	private FragHistoryStand fragHistory;
	
	/**
	 * Holds (expression, cursor) pairs; a state is pushed only when xuly runs with isAddUndo true,
	 * and clickUndo pops one.
	 */
	private Undo mUndo;
	
	private MyTextResult mTvKetQua;
	
	/**
	 * Expression being edited, with a '|' marking the cursor; updateContro puts the marker at
	 * index position, and an empty expression is the lone "|".
	 */
	private String mValues = "|";
	
	/**
	 * Last computed result, put in parentheses wherever the ANS marker appears; while it is empty,
	 * clickAns does nothing.
	 */
	private String mAns = "";
	
	/**
	 * True right after a result is produced, so the Ans key replaces the whole expression with the
	 * ANS marker instead of inserting it at the cursor.
	 */
	private boolean isAns = false;

	private MyMathStand myMathStand;
	
	private Perspective2 mPerspective;
	
	private View mView;
	
	/**
	 * True while the expression shown is the one just evaluated by '=' or recalled by MR; the next
	 * digit then starts a new expression, and the next operator continues from ANS.
	 */
	private boolean isClickBang = false;
	
	/**
	 * Cursor index into mValues; updateContro clamps it to the length of the text without the
	 * marker and places the '|' there.
	 */
	private int position = 0;
	
	private KeyBoardStand mKeyBoardStand;
	

	
	public static FragCalc newInstance(){
		return new FragCalc();
	}

	@Override
	protected void processCreateView(View view) {
		init(view);
		mKeyBoardStand = new KeyBoardStand(view, this);
	}

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.calc, container, false);
	}
	@SuppressLint("ClickableViewAccessibility")
	private void init(View view){
        ImageView btnUndo = view.findViewById(R.id.btn_undo);
        btnUndo.setBackgroundResource(GetNut.bgSelected());
		btnUndo.setOnClickListener(this);

        ImageView btnHis = view.findViewById(R.id.btn_his);
        btnHis.setBackgroundResource(GetNut.bgSelected());
        btnHis.setOnClickListener(this);

        ImageView btnMenu = view.findViewById(R.id.btn_menu);
        btnMenu.setBackgroundResource(GetNut.bgSelected());
        btnMenu.setOnClickListener(this);

        btnUndo.setImageResource(GetNut.getUndo());
        btnHis.setImageResource(GetNut.getHis());
        btnMenu.setImageResource(GetNut.getMenu());

        MyText titleCalc = view.findViewById(R.id.title_calc);
		titleCalc.setTextColor(GetNut.colorText());
		
		mUndo = new Undo();
		

		fragHistory = FragHistoryStand.newIntance();
		fragHistory.setFragCalc(this);
		
		// Its tag carries the formatted expression text that DrawStand draws; showOnUiThread
		// replaces it after every edit, starting from the lone cursor.
		mView = new View(getActivity());
		mView.setTag("|");
		DrawStand mDrawStand = new DrawStand(mView);
		myMathStand = view.findViewById(R.id.draw_calculation_stand);
		myMathStand.setDrawStand(mDrawStand);

		mPerspective = new Perspective2(myMathStand.getHolder());
		mDrawStand.setPerspective(mPerspective);
		TouchListenerDrawMath mTouchListenerDrawMath = new TouchListenerDrawMath(mPerspective);
		mTouchListenerDrawMath.setTouchViewListener(new TouchListenerDrawMath.touchViewListener() {
			
			@Override
			public void touchListener() {
				myMathStand.invalidate();
			}
		});
		
		// A tap moves the cursor to the drawn character nearest the touch, then resets the
		// vertical translation of the shared Perspective2.
		mTouchListenerDrawMath.setTickListener(new TouchListenerDrawMath.tickListener() {
			
			@Override
			public void tickListener(PointF point) {
				tickToPoint(point);
				mPerspective.resetTranslationY();
			}
		});
		
		myMathStand.setOnTouchListener(mTouchListenerDrawMath);
		
		
		mTvKetQua = view.findViewById(R.id.tv_ketqua);
		mTvKetQua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the raw result string set by showKetQua, not the shortened text on
				// screen, so the dialog formats from the raw string.
				String kq = (String) v.getTag();
				if(!Utils.isEmty(kq)){
					showDialogDetail(kq);
				}
			}
		});
		mTvKetQua.setTextColor(GetNut.ofTextResult());
	}
	
	@Override
	protected void clickBackPress() {
		// Back first closes the extra key panel and leaves the screen only when that panel is
		// already closed.
		if (mKeyBoardStand.isShowMore()) {
			mKeyBoardStand.hideMore();
		} else {
			super.clickBackPress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_undo:
			clickUndo();
			break;
		
		case R.id.btn_his:
			clickHis();
			break;
			
		case R.id.btn_menu:
			clickMenu(v);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Handles the two items of the popup menu and returns false for any other item, so it is
	 * reported as not handled.
	 */
	private final PopupMenu.OnMenuItemClickListener clickItem = new PopupMenu.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.setting:
				if (getActivity() != null) {
					((MainActivity)getActivity()).showSetting();
				}
				return true;

			case R.id.convert:
				if (getActivity() != null) {
					((MainActivity)getActivity()).showConvert();
				}
				return true;

			default:
				return false;
			}
		}
	};
	
	private void clickMenu(View v) {
		if (getActivity() != null) {
			PopupMenu popup = new PopupMenu(getActivity(), v);
			popup.setOnMenuItemClickListener(clickItem);
			popup.inflate(R.menu.popup_menu);
			popup.show();
		}
	}
	

	private void showDialogDetail(String kq){
		if (getActivity() != null) {
			String vlScien;
			// Results longer than 16 characters go through Utils.myFormat and shorter ones through
			// myFomatNoneDigit; taskFormatResult uses the same threshold, so the dialog matches
			// the result line.
			if(kq.length()>16){
				vlScien = Utils.myFormat(kq);
			}else{
				vlScien = Utils.myFomatNoneDigit(kq);
			}
			
			new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.copy_value))
			.setMessage(vlScien)
			.setPositiveButton(getString(R.string.copy_txt), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (getActivity() != null) {
						// What is copied is Utils.getKquaThuc applied to the formatted text shown
						// in the dialog, not the raw tag.
						Utils2.copy(getActivity(), Utils.getKquaThuc(vlScien));
					}
				}
			})
			.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	//--------------Touch----------------------
	private void tickToPoint(PointF point){
		// Tapping the expression after '=' leaves result mode, so the next key edits the shown
		// text instead of replacing it; show(false) re-places the cursor without adding an undo
		// step.
		position = getLocation(point);
		if(isClickBang){
			isClickBang = false;
			isAns = false;
		}
		show(false);
	}

	/**
	 * Turns the index of the nearest drawn point into an index in mValues. Only the listed
	 * characters count as drawn positions; the cursor and other characters are skipped, except the
	 * SIN_TRU_CH, COS_TRU_CH and TAN_TRU_CH markers, which add two. Example: mValues "12|+3" with
	 * touched point 2 counts '1' as 0 and '2' as 1, skips '|', and matches '+', returning 3.
	 * Touched point 0, or no match, gives 0.
	 */
	private int getLocation(PointF point){
		int indextTouch = getIndextTouch(point);
		if(indextTouch>0){
			char c;
			int count = 0;
			for(int i=0; i<mValues.length(); i++){
				c = mValues.charAt(i);
				if(c != '0' && c != '1' && c != '2' && c != '3' && c != '4' && c != '5' && c != '6' && c != '7'
						 && c != '\u221a' && c != '8' && c != '9' && c != 'P'  && c != '\u03c0' && c != 'C' && c != 'e' && c != '(' && c != ')' && c != '^'
						 && c != '+' && c != '-' && c != '\u00D7' && c != ':' && c != '\u00F7' && c != '.'
						 && c != '!' && c != 'X' && c != '\u25a1' && c != '%'){
					if(c == Constant.SIN_TRU_CH || c == Constant.COS_TRU_CH || c == Constant.TAN_TRU_CH){
						count = count + 2;
					}
				}else{
					if(count == indextTouch){
						return i;
					}
					count ++;
				}
				
			}
		}
		
		return 0;
	}
	
	/**
	 * Linear scan for the drawn point closest by Euclidean distance; on a tie the earlier point is
	 * kept, and a null or empty list gives 0.
	 */
	private int getIndextTouch(PointF point){
		List<PointF> listPoint = myMathStand.getListPoint();
		int index = 0;
		if(listPoint!=null && listPoint.size()>0){
			PointF pointF = listPoint.get(0);
			double dis = Math.sqrt(Math.pow(point.x - pointF.x, 2) + Math.pow(point.y - pointF.y, 2));
			int len = listPoint.size();
			for(int i=1; i<len; i++){
				pointF = listPoint.get(i);
				double dis2 = Math.sqrt(Math.pow(point.x - pointF.x, 2) + Math.pow(point.y - pointF.y, 2));
				if(dis2 < dis){
					index = i;
					dis = dis2;
				}
			}
		}
		return index;
	}
	//-----------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// The flag is set by saveWorking in onPause; clearing it before restoring means a later
		// resume restores only after another pause has saved again.
		if(getIsSaveWorking()){
			saveisSaveWorking(false);
			continueWorking();
		}
	}
	
	/**
	 * Always updates the cursor; only the undo flag varies, so show(true) records an undo step and
	 * show(false) does not.
	 */
	private void show(boolean isAddToUndo){
		show(true, isAddToUndo);
	}
	
	/**
	 * Does nothing once the fragment is detached; otherwise it runs the formatted text through
	 * updateShow, stores it as mView's tag and redraws on the UI thread.
	 */
	private void showOnUiThread(final String valuesShow){
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mView.setTag(updateShow(valuesShow));
					myMathStand.invalidate();
					myMathStand.resetDraw();
				}
			});
		}
	}
	
	private void show(boolean isUpdateContro, boolean isAddToUndo){
		xulyString(new RunnableWithString() {
			@Override
			public void run(String str) {
				showOnUiThread(str);
			}
		}, isUpdateContro, isAddToUndo);
	}
	
	/**
	 * Processing runs on the calling UI thread, the one that changes the expression, cursor and
	 * undo stack, so each key sees the previous one's result and the views show them in order.
	 */
	private void xulyString(final RunnableWithString runable,
							final boolean isUpdateContro,
							final boolean isAddUndo){
		runable.run(xuly(isUpdateContro, isAddUndo));
	}
	
	/**
	 * Callback that receives the formatted display string from xulyString.
	 */
	abstract class RunnableWithString{
		protected abstract void run(String str);
	}
	
	/**
	 * Order matters: the × insertions can shift position, updateContro then places the '|' at the
	 * shifted position, and only after that is the state pushed to undo, so undo restores matching
	 * text and cursor. The grouped string returned is for display only; mValues keeps ungrouped
	 * numbers.
	 */
	private String xuly(boolean isUpdateContro, boolean isAddUndo){
		mValues = insertTimesBefore(mValues);
		mValues = insertTimesAfter(mValues);
		if(isUpdateContro){
			updateContro();
		}
		
		if(isAddUndo){
			mUndo.addUndo(mValues, position);
		}
		return format(mValues);
	}
	
	/**
	 * Splits the expression at operators, the '|' cursor and marker characters. The integer part
	 * of each number is grouped by groupThousands, while digits after '.' are only passed through removeZ
	 * and never grouped.
	 */
	private String format(String value){
		String valueFormat = "" + value;
		valueFormat = Utils.addZ(valueFormat);
		int len = valueFormat.length();
		StringBuilder builder = new StringBuilder();
		int start = 0;
		for(int i=0; i<len; i++){
			char c = valueFormat.charAt(i);
			// Each operator, bracket, cursor or function marker ends the number token that started
			// after the previous one; the token is cleaned and grouped, and the separator is
			// copied unchanged.
			if(c == '\u00D7' || c == '\u00F7' || c == '+' || c == '-' || c == '\u221a' || c == '(' || c == '^' || c == ')' || c == '%'|| c== '|'
					|| c == Constant.SIN_CH || c==Constant.COS_CH || c==Constant.TAN_CH || c==Constant.SIN_TRU_CH || c==Constant.COS_TRU_CH || c==Constant.TAN_TRU_CH || c==Constant.LOG_CH || c==Constant.LN_CH){
				String str = valueFormat.substring(start, i);
				int indexOfDot = str.indexOf(".");
				if(indexOfDot>=0){
					String str1 = str.substring(0, indexOfDot);
					String str2 = str.substring(indexOfDot+1);
					str1 = Utils.removeZ(str1);
					str1 = groupThousands(str1);
					str = str1 + "." + Utils.removeZ(str2);
					builder.append(str).append(c);
				}else {
					str = Utils.removeZ(str);
					str = groupThousands(str);
					builder.append(str).append(c);
				}
				
				start = i + 1;
				
			}else if(i==len-1){
				String str = valueFormat.substring(start, i+1);
				int indexOfDot = str.indexOf(".");
				if(indexOfDot>=0){
					String str1 = str.substring(0, indexOfDot);
					String str2 = str.substring(indexOfDot+1);
					str1 = Utils.removeZ(str1);
					str1 = groupThousands(str1);
					str = str1 + "." + Utils.removeZ(str2);
					builder.append(str);
				}else {
					str = Utils.removeZ(str);
					str = groupThousands(str);
					builder.append(str);
				}
			}
			
		}
		
		return builder.toString();
	}
	
	/**
	 * Inserts the separator every three characters, counting back from the end or from just before
	 * an 'E'. Example: "1234567" starts at index 4 and then 1, giving 1k234k567 with k the
	 * separator. "12345E5" starts at 2, giving 12k345E5. Strings of three characters or fewer are
	 * returned unchanged.
	 */
	private static String groupThousands(String value){
		int index = value.length()-1;
		if(index < 3) return value;
		String k = Utils.getThousandSacparator();
		if(value.contains("E"))
			index = value.indexOf("E") - 1;
		index = index - 2;
		while(index>0){
			value = value.substring(0, index) + k + value.substring(index);
			index = index - 3;
		}
		return value;
	}
	
	
	/**
	 * Adds × where '(', '√', 'π' or a SIN, COS or TAN marker directly follows a character
	 * Utils.isNumber accepts, or ')', so "2(3)" becomes "2×(3)". The cursor shifts right by one
	 * when it sits at or after the insertion point; the loop reads the new length on each pass, so
	 * the inserted × is examined next and left alone.
	 */
	private String insertTimesBefore(String phepTinh){
		char c;
		for(int i=1; i<phepTinh.length(); i++){
			c = phepTinh.charAt(i);
			if(c == '(' || c == '\u221a' || c == '\u03c0' || c==Constant.SIN_CH
					|| c==Constant.SIN_TRU_CH || c==Constant.COS_CH || c==Constant.COS_TRU_CH || c==Constant.TAN_CH || c==Constant.TAN_TRU_CH){
				char c2 = phepTinh.charAt(i-1);
				if(Utils.isNumber(c2) || c2 == ')'){
					phepTinh = phepTinh.substring(0, i) + "\u00D7" + phepTinh.substring(i);
					if(position >= i) ++position;
				}
			}

		}
		return phepTinh;
	}
	
	/**
	 * Mirror of insertTimesBefore: after ')', 'π' or '%' followed by a number, so "(2)3" becomes
	 * "(2)×3", shifting position the same way.
	 */
	private String insertTimesAfter(String phepTinh){
		char c;
		for(int i=0; i<phepTinh.length()-1; i++){
			c = phepTinh.charAt(i);
			if(c == ')' || c == '\u03c0' || c=='%'){
				char c2 = phepTinh.charAt(i+1);
				if(Utils.isNumber(c2)){
					phepTinh = phepTinh.substring(0, i+1) + "\u00D7" + phepTinh.substring(i+1);
					if(position >= i) ++position;
				}
			}

		}
		return phepTinh;
	}
	
	
	private String updateShow(String valuesShow){
		String valueReal = "" + valuesShow;
		valueReal = Utils.reapleaseVietTat2(valueReal);
		return valueReal;
	}

	/**
	 * Removes every '|', clamps position to the new length, then reinserts one '|' at position; an
	 * empty expression becomes "|" with position clamped to 0.
	 */
	private void updateContro(){
		while(mValues.contains("|")){
			int i = mValues.indexOf("|");
			if(i>=0){
				StringBuilder builder = new StringBuilder(mValues);
				builder.deleteCharAt(i);
				mValues = builder.toString();
			}
		}
		
		if(position>mValues.length()){
			position = mValues.length();
		}
		
		if(mValues.length()>0){
			mValues = mValues.substring(0, position) + "|" + mValues.substring(position);
		}else{
			mValues = "|";
		}
	}

	/**
	 * Inserts the key text at position and advances position past it; show(true) afterwards lets
	 * updateContro put the '|' back at the new position.
	 */
	private void addChar(String value){
		int i = mValues.indexOf("|");
		if(i>0){
			StringBuilder builder = new StringBuilder(mValues);
			builder.deleteCharAt(i);
			mValues = builder.toString();
		}
		
		mValues = mValues.substring(0, position) + value + mValues.substring(position);
		position = position + value.length();
	}

	/**
	 * Entry point for key presses: Values.valueNut turns the id into its label, which is matched
	 * against the command labels ("=" exactly, the rest ignoring case); any other label is typed
	 * into the expression by clickNut.
	 */
	public void touchNut(int id){
		String nut = Values.valueNut(getActivity(), id);
		if(nut.equalsIgnoreCase("del")){
			clickXoa();
		}else if(nut.equalsIgnoreCase("ac")){
			clickAc();
		}else if(nut.equals("=")){
			clickBang();
		}else if(nut.equalsIgnoreCase("Ans")){
			clickAns();
		}else if(nut.equalsIgnoreCase("mc")){
			clickMc();
		}else if(nut.equalsIgnoreCase("mr")){
			clickMr();
		}else if(nut.equalsIgnoreCase("m+")){
			clickMCong();
		}else if(nut.equalsIgnoreCase("m-")){
			clickMTru();
		}else if(nut.equalsIgnoreCase("his")){
			clickHis();
		}else if(nut.equalsIgnoreCase("\u25c1")){
			clickLeft();
		}else if(nut.equalsIgnoreCase("\u25b7")){
			clickRight();
		}else if(nut.equalsIgnoreCase("Paste")){
			clickPaste();
		}else if(nut.equalsIgnoreCase("Undo")){
			clickUndo();
		}else if(nut.equalsIgnoreCase("\u2236\u2236\u2236")){
			clickMore();
		}else{
			clickNut(nut);
		}
	}

	private void clickMore() {
		mKeyBoardStand.clickMore();
	}

	/**
	 * Restores both text and cursor, then uses show(false) so the restored state is not pushed
	 * back onto the stack it came from.
	 */
	private void clickUndo(){
		ModelUndo modelUndo = mUndo.getUndo();
		if(modelUndo!=null){
			mValues = modelUndo.calculation();
			position = modelUndo.position();
			show(false);
			getKetQua();
		}
	}
	
	private void clickPaste(){
		try {
			// Any exception while reading or fixing the clipboard text gives the same message; a
			// successful paste is inserted by clickNut like a typed key.
			String clip = Utils2.getClipboard(getActivity()).toString();
			clip = Utils.fixResult(clip);
			clickNut(clip);
		} catch (Exception e) {
			showToast("Clipboard is not number");
		}
	}
	
	private void clickLeft(){
		MainApplication.getInstance().touchNut();
		showKetQua("");
		// Right after '=' the first arrow press only leaves result mode without moving the cursor.
		if(isClickBang){
			isClickBang = false;
			isAns = false;
		}else{
			// Moving left from index 0 wraps the cursor to the end of the text.
			if(position > 0){
				position--;
			}else{
				position = mValues.length();
			}
		}
		show(false);
		getKetQua();
	}
	
	private void clickRight(){
		MainApplication.getInstance().touchNut();
		showKetQua("");
		if(isClickBang){
			isClickBang = false;
			isAns = false;
		}else{
			// The bound is length-1 because mValues includes the '|'; stepping right from the last
			// position wraps to 0.
			if(position < mValues.length()-1){
				position++;
			}else{
				position = 0;
			}
		}
		show(false);
		getKetQua();
	}

	private void clickMc(){
		// Memory is cleared by storing the string "0".
		setM("0");
		showNotifi();
	}
	
	private void clickMr(){
		// The recalled value becomes the whole expression, with the cursor at its end, and is
		// treated like a result: mAns holds it, and the next digit starts a new expression.
		mValues = getM().toString();
		position = mValues.length();
		show(true);
		showKetQua(getM().toString());
		mAns = getM() + "";
		isAns = true;
		isClickBang = true;
	}
	
	private void clickMCong(){
		// Evaluates the expression synchronously; ketQua returns "0" both for a zero result and on
		// failure, so neither one touches memory. MathContext.UNLIMITED keeps the sum exact.
		String kq = ketQua();
		if(!kq.equals("0")){
			BigDecimal decimal = new BigDecimal(kq, MathContext.UNLIMITED);
			setM(getM().add(decimal, MathContext.UNLIMITED).toString());
			showNotifi();
		}
	}
	
	private void clickMTru(){
		String kq = ketQua();
		if(!kq.equals("0")){
			BigDecimal decimal = new BigDecimal(kq, MathContext.UNLIMITED);
			setM(getM().subtract(decimal, MathContext.UNLIMITED).toString());
			showNotifi();
		}
	}
	
	private void clickHis(){
		if (getActivity() != null) {
			@SuppressLint("CommitTransaction")
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.anim_show_his, 0);
			fragmentTransaction.replace(R.id.frag_main, fragHistory);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}
	
	private void showNotifi(){
		showToast(getString(R.string.saved)+" M = "+getM());
	}
	
	/**
	 * Parsed with DECIMAL128, 34 significant digits. Any value equal to zero at some scale, such
	 * as "0.000" or "0E-5", is replaced by plain 0, so the toast shows "0".
	 */
	private BigDecimal getM(){
		String m = PreferenceApp.getInstance().getString(preferenKey.SAVE_M, "0");
		BigDecimal bM = new BigDecimal(m, MathContext.DECIMAL128);
		BigDecimal zeroBm = new BigDecimal(0);
		if(bM.compareTo(zeroBm)==0){
			bM = zeroBm;
		}
		return bM;
	}
	private void setM(String m){
		PreferenceApp.getInstance().putValue(preferenKey.SAVE_M, m);
	}

	private void clickBang(){
		clickBangStan();
	}
	
	/**
	 * Evaluates a copy stripped of the cursor, with ANS expanded, on the calling thread. History
	 * is written unless a result is already showing; it is written anyway when the expression
	 * still uses ANS, because each '=' then gives a new value. On any exception only "Error" is
	 * shown and the rest of the state stays as it was.
	 */
	private void clickBangStan(){
		String bang = "" + mValues;

		while(bang.contains(Constant.ANS)){
			bang = replaceAns(bang);
		}
		

		
		try {
			if(bang.contains("|")){
				bang = Utils.xoaNhay(bang);
			}
			while(bang.contains(Constant.ANS)){
				bang = replaceAns(bang);
			}
			
			
			
			String kq = Utils2.getKetQua(bang);			
			showKetQua(kq);
			
			if(!isClickBang || mValues.contains(Constant.ANS)){
				StandHistoryDB.getInstances().insertHistory(
						new HistoryStand(0, bang, kq,
								System.currentTimeMillis()+""));
			}
			
			mAns = kq;
			isAns = true;
			isClickBang = true;
								
			// mValues also loses its cursor, and show(false, false) skips updateContro and undo,
			// so the evaluated expression is drawn without a '|'.
			mValues = Utils.xoaNhay(mValues);
			show(false, false);
		} catch (Exception e) {
			showKetQua("Error");
		}
	}
	
	/**
	 * Replaces the first ANS marker, taken as one character, with mAns in parentheses: with mAns
	 * -3, the marker followed by ^2 becomes (-3)^2. Callers loop until none remain.
	 */
	private String replaceAns(String bang){
		int k = bang.indexOf(Constant.ANS);
		bang = bang.substring(0, k) + "("+mAns+")" + bang.substring(k+1);
		return bang;
	}
	
	/**
	 * Right after a result, Ans replaces the expression with the ANS marker and the cursor after
	 * it; otherwise the marker is typed at the cursor. isAns is cleared at the end, so a second
	 * press inserts rather than replaces.
	 */
	private void clickAns(){
		if(isClickBang)isClickBang=false;
		if (!Utils.isEmty(mAns)) {
			if(isAns){
				mValues = Constant.ANS;
				position = 1;
				show(true);
			}else {
				clickNut(Constant.ANS);
			}
		}
		isAns = false;
	}

	/**
	 * Deletes the character just left of the cursor and moves position back by one; at position 0
	 * nothing changes.
	 */
	private void clickXoa(){
		isClickBang = false;
		isAns = false;
		if(mValues.length()>0 && position>0){
			mValues = mValues.substring(0, position-1) + mValues.substring(position);
			position--;
			show(true);
			getKetQua();
		}
	}
	
	private void clickAc(){
		// A result already showing was recorded by '=', so only an unfinished expression is saved
		// to history before clearing.
		if(!isClickBang){
			taskSaveHisAc(mValues);
		}
		isClickBang = false;
		isAns = false;
		mValues = "|";
		position = 0;
		show(true);
		showKetQua("0");
	}
	
	/**
	 * Runs on ChildExecutor; replaceAns reads mAns when the task runs, not when it was queued. An
	 * evaluation failure is logged and no history row is written.
	 */
	private void taskSaveHisAc(final String value){
		ChildExecutor.getInstance().execute(new Callable<Void>() {
			
			@Override
			public Void call() {
				try {
					String bang = value;
					if(bang.contains("|")){
						bang = Utils.xoaNhay(bang);
					}
					while(bang.contains(Constant.ANS)){
						bang = replaceAns(bang);
					}
					
					String kq = Utils2.getKetQua(bang);
					insertHistory(bang, kq);
				} catch (Exception e) {
					Utils.LOG_ERROR("Error: "+e.getMessage());
				}
				return null;
			}
		});
	}
	
	private void insertHistory(String phep, String kq){
		StandHistoryDB.getInstances().insertHistory(
		new HistoryStand(0, phep, kq, System.currentTimeMillis()+""));
	}

	/**
	 * After '=', +, -, ×, : and ÷ continue from the previous result, so '+' gives the ANS marker
	 * then '+', with the cursor at the end; any other key replaces the expression. Otherwise the
	 * text is inserted at the cursor. The result line is cleared, then recomputed in the
	 * background.
	 */
	private void clickNut(String nut){
		MainApplication.getInstance().touchNut();
		showKetQua("");
		if(isClickBang){
			isClickBang = false;
			isAns = false;
			if(nut.equals("+") || nut.equals("-") || nut.equals("\u00D7") || nut.equals(":") || nut.equals("\u00F7")){
				mValues = Constant.ANS + nut;
			}else{
				mValues = nut;
			}
			
			position = mValues.length();
		}else{
			addChar(nut);
		}
		show(true);
		getKetQua();
	}

	public void updateKetQua(){
		getKetQua();
	}

	
	private void getKetQua(){
		taskGetResult(mValues);
	}
	
	/**
	 * Callback that receives the evaluated result string from taskGetResult.
	 */
	abstract static class RunnableWithGetResult{
		protected abstract void run(String thongBao);
	}
	
	/**
	 * Evaluates a snapshot of the expression on ChildExecutor; any exception gives an empty
	 * result, which blanks the result line instead of showing "Error".
	 */
	private void taskGetResult(final String value, final RunnableWithGetResult runable){
		ChildExecutor.getInstance().execute(new Callable<Void>() {
			
			@Override
			public Void call() {
				String bang = value;
				if (bang.contains("|")) {
					bang = Utils.xoaNhay(bang);
				}
				while (bang.contains(Constant.ANS)) {
					bang = replaceAns(bang);
				}
	
				String ketQua = "";
	
				try {
					ketQua = Utils2.getKetQua(bang);
				} catch (Exception e) {
	
				}
				runable.run(ketQua);
				return null;
			}
		});
	}
	
	private void taskGetResult(String value){
		taskGetResult(value, new RunnableWithGetResult() {
			@Override
			protected void run(String thongBao) {
				showKetQua(thongBao);
			}
		});
	}
	
	/**
	 * The raw string goes into the tag at once for the detail dialog, while the formatted text
	 * reaches the view later through taskFormatResult.
	 */
	private void showKetQua(String thongBao){
		mTvKetQua.setTag(thongBao);
		taskFormatResult(thongBao);
		
	}
	
	/**
	 * Callback that receives the formatted result text from taskFormatResult.
	 */
	abstract static class RunnableWithFormatResult{
		protected abstract void run(String thongBao);
	}

	/**
	 * Uses the same 16-character threshold between myFormat and myFomatNoneDigit as
	 * showDialogDetail.
	 */
	private void taskFormatResult(final String value, final RunnableWithFormatResult runable){
		ChildExecutor.getInstance().execute(new Callable<Void>() {

			@Override
			public Void call() {
				String ketQua;
				if(value.length()>16){
					ketQua = Utils.myFormat(value);
				}else{
					ketQua = Utils.myFomatNoneDigit(value);
				}
				runable.run(ketQua);
				return null;
			}
		});
	}

	private void taskFormatResult(String value){
		taskFormatResult(value, new RunnableWithFormatResult() {
			@Override
			protected void run(final String thongBao) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTvKetQua.setText(thongBao);
						}
					});
				}
			}
		});

	}
	
	/**
	 * Synchronous evaluation on the calling thread; on failure it blanks the result line and
	 * returns "0", which clickMCong and clickMTru treat as nothing to add.
	 */
	private String ketQua(){
		String bang = "" + mValues;
		
		if(bang.contains("|")){
			bang = Utils.xoaNhay(bang);
		}
		while(bang.contains(Constant.ANS)){
			bang = replaceAns(bang);
		}

		String ketQua = "";
		try {
			ketQua = Utils2.getKetQua(bang);
		} catch (Exception e) {
			showKetQua("");
			ketQua = "0";
		}
		return ketQua;
	}
	

	@Override
	public void onPause() {
		super.onPause(); 
		saveWorking();
	}

	/**
	 * ANS markers are expanded into the parenthesised mAns before storing, since mAns is not
	 * saved; this also rewrites the live mValues. The '|' is stored with the text.
	 */
	private void saveWorking(){
		saveisSaveWorking(true);
		while(mValues.contains(Constant.ANS)){
			mValues = replaceAns(mValues);
		}
		PreferenceApp.getInstance().putValue(preferenKey.SAVE_WORKING2, mValues);
	}
	private void saveisSaveWorking(boolean isSaveWorking){
		PreferenceApp.getInstance().putValue(preferenKey.IS_SAVE_WORKING2, isSaveWorking);
	}
	private boolean getIsSaveWorking(){
		return PreferenceApp.getInstance().getBoolean(preferenKey.IS_SAVE_WORKING2, false);
	}

	/**
	 * The cursor is taken from the stored '|' index; with no stored text, the default "" gives
	 * position 0 and show(true) turns it into "|". The result line is then filled by a synchronous
	 * evaluation.
	 */
	private void continueWorking(){
		mValues = PreferenceApp.getInstance().getString(preferenKey.SAVE_WORKING2, "");
		position = mValues.indexOf("|");
		if(position<0)position = mValues.length();
		isClickBang = false;
		show(true);
		showKetQua(ketQua());
	}

	//--------------Menu History-----------------------
	
	public void clickMenuMCong(View v) {
		// A history row's view carries its HistoryStand under id_send_object; the stored result is
		// turned back into a plain number by convertToRealValues before it is added to memory.
		HistoryStand hs = (HistoryStand) v.getTag(R.id.id_send_object);
		if(hs!=null){
			String kq = hs.ketQua();
			kq = convertToRealValues(kq);
			BigDecimal decimal = new BigDecimal(kq, MathContext.UNLIMITED);
			setM(getM().add(decimal, MathContext.UNLIMITED)+"");
			showNotifi();
		}
	}
	
	public void clickMenuMTru(View v){
		HistoryStand hs = (HistoryStand) v.getTag(R.id.id_send_object);
		if(hs!=null){
			String kq = hs.ketQua();
			kq = convertToRealValues(kq);
			BigDecimal decimal = new BigDecimal(kq, MathContext.UNLIMITED);
			setM(getM().subtract(decimal, MathContext.UNLIMITED)+"");
			showNotifi();
		}
	}
	
	public void clickMenuCopy(View v) {
		HistoryStand hs = (HistoryStand) v.getTag(R.id.id_send_object);
		if(hs!=null && getActivity() != null){
			String kq = hs.ketQua();
			kq = convertToRealValues(kq);
			Utils2.copy(getActivity(), kq);
		}
	}
	
	/**
	 * Results longer than 16 characters are first passed through Utils.myFormat; every result then
	 * goes through Utils.getKquaThuc.
	 */
	private String convertToRealValues(String kq){
		String vlScien;
		if (kq.length()>16) {
			vlScien = Utils.myFormat(kq);
		}else{
			vlScien = kq;
		}
		return Utils.getKquaThuc(vlScien);
	}
	
	/**
	 * Loads the stored expression with the cursor at its end and saves it at once through
	 * saveWorking. Result mode is cleared, and history is closed with a back press even when the
	 * view carries no entry.
	 */
	public void clickMenuEdit(View v){
		HistoryStand hs = (HistoryStand) v.getTag(R.id.id_send_object);
		if(hs != null){
			mValues = hs.phepToan();
			position = mValues.length();
			saveWorking();
			show(true);
			showKetQua(hs.ketQua());
		}
		isClickBang = false;
		closeHis();
	}
	
	private void closeHis() {
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

}
