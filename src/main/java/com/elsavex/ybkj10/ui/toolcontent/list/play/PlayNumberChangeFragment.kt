/*
 * Converts a non-negative whole number typed into any one of twelve base fields into all twelve
 * bases at once. Pressing the keyboard's done action on a field calls convertFromInput. That
 * method hides the keyboard, clears every field on empty text, and checks the digits against the
 * field's base. It then asks AdManager for a reward ad, and only a successful reward runs
 * convertToAllBases. Each conversion parses the text into a BigInteger with parseFromBase and
 * writes it out with toBaseString, so the length is not bounded by Long. A field's base comes from
 * its view tag, which must parse to one of the bases isValidForBase lists.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter
import com.elsavex.ybkj10.util.PopupUtil
import java.math.BigInteger

class PlayNumberChangeFragment : ToolContentBaseFragment() {

    private var binaryEdit: EditText? = null
    private var base3Edit: EditText? = null
    private var base4Edit: EditText? = null
    private var base7Edit: EditText? = null
    private var base8Edit: EditText? = null
    private var decimalEdit: EditText? = null
    private var hexEdit: EditText? = null
    private var base32Edit: EditText? = null
    private var base36Edit: EditText? = null
    private var base52Edit: EditText? = null
    private var base62Edit: EditText? = null
    private var base64Edit: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_number_change_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "进制转换")
        bindViews(view)
    }

    /**
     * Must run after the layout is inflated. One shared listener serves all twelve fields, so the
     * base used depends only on which field fired it. Only the six bases up to ten get the numeric
     * input setup, and the !! calls require those six views to exist. The letter-based fields keep
     * the input type the layout gives them.
     */
    fun bindViews(view: View) {
        binaryEdit = view.findViewById(R.id.et_binary)
        base3Edit = view.findViewById(R.id.et_base3)
        base4Edit = view.findViewById(R.id.et_base4)
        base7Edit = view.findViewById(R.id.et_base7)
        base8Edit = view.findViewById(R.id.et_base8)
        decimalEdit = view.findViewById(R.id.et_decimal)
        hexEdit = view.findViewById(R.id.et_hex)
        base32Edit = view.findViewById(R.id.et_base32)
        base36Edit = view.findViewById(R.id.et_base36)
        base52Edit = view.findViewById(R.id.et_base52)
        base62Edit = view.findViewById(R.id.et_base62)
        base64Edit = view.findViewById(R.id.et_base64)

        // Returning true consumes the done action; any other action returns false so the default
        // handling goes on.
        val onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertFromInput(v)
                true
            } else {
                false
            }
        }
        binaryEdit?.setOnEditorActionListener(onEditorActionListener)
        base3Edit?.setOnEditorActionListener(onEditorActionListener)
        base4Edit?.setOnEditorActionListener(onEditorActionListener)
        base7Edit?.setOnEditorActionListener(onEditorActionListener)
        base8Edit?.setOnEditorActionListener(onEditorActionListener)
        decimalEdit?.setOnEditorActionListener(onEditorActionListener)
        hexEdit?.setOnEditorActionListener(onEditorActionListener)
        base32Edit?.setOnEditorActionListener(onEditorActionListener)
        base36Edit?.setOnEditorActionListener(onEditorActionListener)
        base52Edit?.setOnEditorActionListener(onEditorActionListener)
        base62Edit?.setOnEditorActionListener(onEditorActionListener)
        base64Edit?.setOnEditorActionListener(onEditorActionListener)

        setupNumericInput(binaryEdit!!)
        setupNumericInput(base3Edit!!)
        setupNumericInput(base4Edit!!)
        setupNumericInput(base7Edit!!)
        setupNumericInput(base8Edit!!)
        setupNumericInput(decimalEdit!!)
    }

    /**
     * Sets a number keyboard with the decimal flag and replaces any filters the field had with a
     * single DecimalInputFilter(0).
     */
    fun setupNumericInput(editText: TextView) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.filters = arrayOf(DecimalInputFilter(0))
    }

    /**
     * Called when the source field is empty, so results left over from an earlier number do not
     * remain.
     */
    fun clearInputs() {
        binaryEdit?.setText("")
        base3Edit?.setText("")
        base4Edit?.setText("")
        base7Edit?.setText("")
        base8Edit?.setText("")
        decimalEdit?.setText("")
        hexEdit?.setText("")
        base32Edit?.setText("")
        base36Edit?.setText("")
        base52Edit?.setText("")
        base62Edit?.setText("")
        base64Edit?.setText("")
    }

    /**
     * The order matters: hide the keyboard, handle empty text, validate, then show the ad. A
     * validation failure shows a toast naming the base and leaves every field untouched.
     */
    fun convertFromInput(fromView: TextView) {
        val text = fromView.getText().toString()
        hideKeyboard(getActivity())
        if (text.length == 0) {
            clearInputs()
            return
        }
        val base = fromView.getTag().toString().toInt()
        if (!isValidForBase(text, base)) {
            PopupUtil.showToast(requireContext(), base.toString() + "进制格式输入有问题")
            return
        }
        // The conversion runs only inside onRewardResult with rewardSuccess true. The load, close
        // and failure callbacks do nothing, so a failed or unrewarded ad leaves the fields as they
        // were.
        AdManager.showRewardTip("tDl_reward_key", requireActivity(), object : RewardAdListener {
            override fun onAdLoaded() {}

            override fun onAdClosed() {}

            override fun onRewardResult(rewardSuccess: Boolean) {
                if (rewardSuccess) {
                    convertToAllBases(fromView)
                }
            }

            override fun onAdFailed() {}
        })
    }

    /**
     * Clears focus from the focused view before hiding the soft keyboard. With no focused view, it
     * hides the keyboard using the window token of the activity's content view instead.
     */
    fun hideKeyboard(activity: Activity?) {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity?.currentFocus
        if (view != null) {
            view.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            inputMethodManager.hideSoftInputFromWindow(activity!!.findViewById<View>(android.R.id.content).windowToken, 0)
        }
    }

    /**
     * Text and tag are read again when the reward callback fires. The source field is rewritten
     * too, in canonical form: binary "0011" parses to 3 and is written back as "11", and hex "1f"
     * comes back as "1F".
     */
    fun convertToAllBases(fromView: TextView) {
        val text = fromView.getText().toString()
        val base = fromView.getTag().toString().toInt()

        binaryEdit?.setText(convertBase(text, base, 2))
        base3Edit?.setText(convertBase(text, base, 3))
        base4Edit?.setText(convertBase(text, base, 4))
        base7Edit?.setText(convertBase(text, base, 7))
        base8Edit?.setText(convertBase(text, base, 8))
        decimalEdit?.setText(convertBase(text, base, 10))
        hexEdit?.setText(convertBase(text, base, 16))
        base32Edit?.setText(convertBase(text, base, 32))
        base36Edit?.setText(convertBase(text, base, 36))
        base52Edit?.setText(convertBase(text, base, 52))
        base62Edit?.setText(convertBase(text, base, 62))
        base64Edit?.setText(convertBase(text, base, 64))
    }

    /**
     * The whole string must match, so an empty string or any stray character fails. A base outside
     * the twelve listed throws IllegalArgumentException instead of returning false.
     */
    fun isValidForBase(text: String, base: Int): Boolean {
        val pattern = when (base) {
            2 -> "[01]+".toRegex()
            3 -> "[0-2]+".toRegex()
            4 -> "[0-3]+".toRegex()
            7 -> "[0-6]+".toRegex()
            8 -> "[0-7]+".toRegex()
            10 -> "[0-9]+".toRegex()
            16 -> "[0-9A-Fa-f]+".toRegex()
            32 -> "[0-9A-Va-v]+".toRegex()
            36 -> "[0-9A-Za-z]+".toRegex()
            52 -> "[0-9A-Za-p]+".toRegex()
            62 -> "[0-9A-Za-z]+".toRegex()
            64 -> "[0-9A-Za-z+/]+".toRegex()
            else -> throw IllegalArgumentException("Invalid base")
        }
        return pattern.matches(text)
    }

    /**
     * Every pair of bases from 2 to 64 goes through one BigInteger value. Both bases are
     * range-checked first because the digit table has exactly 64 symbols.
     */
    fun convertBase(text: String, fromBase: Int, toBase: Int): String {
        if (fromBase < 2 || toBase < 2 || fromBase > 64 || toBase > 64) {
            throw IllegalArgumentException("Base out of range")
        }
        val decimal = parseFromBase(text, fromBase)
        return toBaseString(decimal, toBase)
    }

    /**
     * Reads digits from the rightmost one, adding each digit times a running power of the base.
     * Example, "1F" in base 16: F is index 15, times 1 gives 15, and the power becomes 16; then 1
     * times 16 adds 16, giving 31. A character missing from the table, or whose index is not below
     * the base, throws IllegalArgumentException. Empty text gives zero.
     */
    fun parseFromBase(text: String, base: Int): BigInteger {
        if (base < 2 || base > 64) {
            throw IllegalArgumentException("Base out of range")
        }
        var decimal = BigInteger.ZERO
        var power = BigInteger.ONE
        // A character's position in this string is its digit value: 0-9 are 0-9, A-Z are 10-35,
        // a-z are 36-61, '+' is 62 and '/' is 63.
        val chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/"
        // Up to base 36 only upper-case letters are digits, so letters are read case-insensitively
        val digits = if (base <= 36) text.uppercase() else text

        for (i in digits.indices.reversed()) {
            val c = digits[i]
            val digit = chars.indexOf(c)
            
            if (digit == -1 || digit >= base) {
                throw IllegalArgumentException("Invalid digit in input")
            }
            
            decimal = decimal.add(BigInteger.valueOf(digit.toLong()).multiply(power))
            power = power.multiply(BigInteger.valueOf(base.toLong()))
        }

        return decimal
    }

    /**
     * Zero needs its own return because the loop below would append nothing. Other values are
     * built from remainders of repeated division, least significant digit first, then reversed.
     * Example, 31 to base 8: 31 mod 8 is 7 and 31 div 8 is 3; 3 mod 8 is 3 and 3 div 8 is 0; "73"
     * reversed gives "37".
     */
    fun toBaseString(decimal: BigInteger, base: Int): String {
        if (base < 2 || base > 64) {
            throw IllegalArgumentException("Base out of range")
        }
        
        if (decimal == BigInteger.ZERO) {
            return "0"
        }

        val sb = StringBuilder()
        var num = decimal
        // Must match the table in parseFromBase, or a round trip would not give back the same
        // value.
        val chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/"

        while (num > BigInteger.ZERO) {
            val remainder = num.remainder(BigInteger.valueOf(base.toLong()))
            val remainderValue = remainder.toInt()
            sb.append(chars[remainderValue])
            num = num.divide(BigInteger.valueOf(base.toLong()))
        }

        return sb.reverse().toString()
    }
}
