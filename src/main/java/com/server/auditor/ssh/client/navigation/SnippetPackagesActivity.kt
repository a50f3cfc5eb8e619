/*
 * Collects a snippet's name and script from the layout's two fields and, on the save button,
 * stores it and closes with RESULT_OK. The model is handed to the app's snippet API adapter first,
 * and only then announced on the event bus as a SnippetSavedEvent wrapping a SnippetItem.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.models.SnippetItem
import core.App
import org.greenrobot.eventbus.EventBus
import shared.SnippetSavedEvent

/**
 * Creates a snippet (action "actionCreateSnippet"): a name and a script, saved into the package
 * given as "bundle_package_id_key" (none when absent) and marked for the next sync.
 */
class SnippetPackagesActivity : AppCompatActivity() {

    private lateinit var name: EditText
    private lateinit var script: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.snippet_packages_activity)
        name = findViewById(R.id.snippet_name)!!
        script = findViewById(R.id.snippet_script)!!
        findViewById<android.view.View>(R.id.snippet_save)!!.setOnClickListener { save() }
    }

    private fun save() {
        // Only the script is required, and a script of spaces alone counts as blank; an empty name
        // is saved as it stands.
        if (script.text.isBlank()) {
            script.error = getString(R.string.required_field)
            return
        }
        val snippet = SnippetDBModel(name.text.toString(), script.text.toString())
        snippet.packageId = intent.getSerializableExtra("bundle_package_id_key") as Long?
        App.getInstance().snippetApiAdapter.postItem(snippet)
        EventBus.getDefault().post(SnippetSavedEvent(SnippetItem(snippet)))
        setResult(RESULT_OK)
        // The result is set before finish so the caller receives RESULT_OK; leaving by Back
        // returns the default canceled result instead.
        finish()
    }
}
