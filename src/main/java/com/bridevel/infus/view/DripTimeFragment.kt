/*
 * Computes how long an infusion runs from a volume, a drip speed in drops per minute and a drop
 * factor picked in a spinner. The result is shown as hours and minutes. onCreateView wires a row
 * click that opens the spinner, a spinner selection that stores the factor in dropFactor, and a
 * result button that reads both fields and formats the duration. dropFactor is shared between the
 * spinner listener and the button handler. Until a selection callback runs it is 0, and every
 * duration comes out as zero hours and zero minutes. Non-integer input or a zero speed shows a
 * toast instead.
 */
package com.bridevel.infus.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bridevel.infus.R
import com.bridevel.infus.settings.AppUtils
import com.google.android.material.textfield.TextInputEditText

class DripTimeFragment : Fragment() {
    /**
     * Drop factor of the selected set, either 15, 20 or 60, written by the spinner listener and
     * read when the button is tapped.
     */
    private var dropFactor = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.fragment_tetesan_waktu, container, false)

        val llFactor = rootView.findViewById<LinearLayout>(R.id.llFactor)
        // The whole row acts as the picker by opening the spinner's dropdown on click.
        llFactor.setOnClickListener(TimeSpinnerClickListener(rootView))

        val button = rootView.findViewById<Button>(R.id.btnHasil)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the keyboard before the input is parsed, on every tap.
                AppUtils.hideKeyboard(context as Activity)

                try {
                    // Both fields must hold whole numbers, since empty or decimal text makes toInt
                    // throw NumberFormatException.
                    val Volume = rootView.findViewById<TextInputEditText>(R.id.etVol).text.toString().toInt()
                    // Speed is the divisor below, so a value of 0 reaches the ArithmeticException
                    // catch.
                    val Speed = rootView.findViewById<TextInputEditText>(R.id.etKecepatan).text.toString().toInt()

                    // Total drops divided by drops per minute gives whole minutes, e.g. 500 * 20 / 40
                    // = 250, shown as 4 hours 10 minutes.
                    val minutes = Volume *  dropFactor / Speed

                    // Integer division has already dropped any fractional minute, so 250.5 total
                    // minutes would show as 4 hours 10 minutes.
                    val tvResult = rootView.findViewById<TextView>(R.id.tvHasil)
                    // Hours and the minutes left over are Int format arguments, so the string's
                    // placeholders must accept integers.
                    tvResult.text = getString(R.string.result_infusion_timeover, minutes / 60, minutes % 60)
                    // The result stays visible after a later failed tap, because the catches only
                    // show a toast.
                    tvResult.visibility = View.VISIBLE
                } catch (ex: NumberFormatException) {
                    Toast.makeText(this@DripTimeFragment.context,
                            resources.getString(R.string.empty),
                            Toast.LENGTH_SHORT)
                            .show()
                } catch (ex: ArithmeticException) {
                    // a speed of zero would divide by zero
                    Toast.makeText(this@DripTimeFragment.context,
                            resources.getString(R.string.empty),
                            Toast.LENGTH_SHORT)
                            .show()
                }

            }
        })

        // Labels are mapped to factors by position in onItemSelected, so this order must stay in
        // step with that mapping.
        val data = arrayOf("Otsuka 15dpm", "Terumo 20dpm", "Micro 60dpm")

        val adapterSpin = ArrayAdapter(activity!!,
                android.R.layout.simple_spinner_item, data)

        adapterSpin.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        val spn = rootView.findViewById<Spinner>(R.id.spinner)

        spn.adapter = adapterSpin
        spn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Positions 0, 1 and 2 give factors 15, 20 and 60; any other position keeps the
                // previous value.
                when (position) {
                    0 -> setDropFactor(15)
                    1 -> setDropFactor(20)
                    2 -> setDropFactor(60)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        return rootView
    }

    /**
     * Setting 0 here makes every computed duration 0, because the factor multiplies the volume.
     */
    fun setDropFactor (dropFactor: Int) {
        this.dropFactor = dropFactor
    }

    fun getDropFactor (): Int {
        return dropFactor
    }

    /**
     * Passes clicks on the row through to the spinner, which is found from the root view at click
     * time.
     */
    private class TimeSpinnerClickListener
    internal constructor(private val rootView: View) : View.OnClickListener {

        override fun onClick(v: View?) {
            rootView.findViewById<Spinner>(R.id.spinner).performClick()
        }
    }
}
