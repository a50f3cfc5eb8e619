/*
 * Declares the view calls a Moxy presenter makes while editing a snippet package: showing and
 * clearing progress, validation and empty states, loading, saving and deletion results, help
 * content, selection changes and navigation to conflict screens.
 */
package com.server.auditor.ssh.client.contracts;

import android.text.Editable;

import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.vaults.conflicts.ConflictsArgData;
import com.server.auditor.ssh.client.vaults.conflicts.SourceEntitiesArgData;

import moxy.MvpView;

public interface SnippetPackageConflictsView extends MvpView {

    void initView();

    void showNameError();

    void showPackageLoaded(long packageId);

    /**
     * Both navigation calls take the same arguments: the package id and name, arrays of
     * ConflictsArgData and SourceEntitiesArgData, and a String passed as packageErr.
     */
    void navigateToConflicts(long packageId, String packageName,
                             ConflictsArgData[] conflict,
                             SourceEntitiesArgData[] sourceEntities,
                             String packageErr);

    void navigateToConflictsForEdit(long packageId, String packageName,
                                    ConflictsArgData[] conflict,
                                    SourceEntitiesArgData[] sourceEntities,
                                    String packageErr);

    void setSaveEnabled(boolean enabled);

    void showSaveProgress();

    void showHelpDialog(HelpArticle helpArticle);

    void showHelpArticle(HelpArticle helpArticle);

    void showSnippetPackage(PackageItem packageItem);

    void setNameInput(Editable input);

    void setDescriptionInput(Editable input);

    void showPackageDeleted(Long packageId);

    void closeScreen();

    void showRetryAction();

    void showEmptyList();

    void showEmptyState();

    void showSnippetDetails(PackageItem packageItem);

    void showPackageSaved(SnippetPackageDBModel pckg, String id);

    void showPackageItem(Long packageId);

    void hideProgress();

    /**
     * Takes the new selected flag together with the id of the entity it applies to.
     */
    void updateSelection(boolean isSelected, Long entityId);

    void setPackageId(Long id);

    void hideLoading();
}
